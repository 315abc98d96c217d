package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateFormat
import android.text.format.Formatter
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Date
import java.util.Locale

/**
 * File actions of a screen: share, rename, details and copies into the gallery. [activity] is
 * cleared by a fragment that goes away, so every action checks it.
 */
class FileUtils(var activity: Activity?) {

    /**
     * Shares one file through the FileProvider; a non-empty packageName sends it straight to that
     * app. isPdf gives the PDF type, otherwise the type follows the file's extension.
     */
    fun shareFile(file: File, packageName: String, isPdf: Boolean) {
        val act = activity ?: return
        val type = if (isPdf) "application/pdf" else mimeTypeOf(file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType(type)
            .putExtra(Intent.EXTRA_STREAM, uriFor(act, file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (packageName.isNotEmpty()) {
            intent.setPackage(packageName)
            act.startActivity(intent)
        } else {
            act.startActivity(Intent.createChooser(intent, act.getString(R.string.share_via)))
        }
    }

    /** Shares several PDFs at once. */
    fun shareFiles(files: List<File>) {
        val act = activity ?: return
        val uris = ArrayList<Uri>()
        files.forEach { uris.add(uriFor(act, it)) }
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType("application/pdf")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        act.startActivity(Intent.createChooser(intent, act.getString(R.string.share_via)))
    }

    /**
     * Renames file to newName + extension in the same folder, replacing a file already there (the
     * password tools write "name1.pdf" and rename it over "name.pdf"). Returns the new file, or null
     * when the rename failed. scan tells the media store about the new file.
     */
    fun renameFile(file: File, newName: String, extension: String, scan: Boolean): File? {
        val target = File(file.parentFile, newName + extension)
        if (target.absolutePath != file.absolutePath && target.exists() && !target.delete()) return null
        if (!file.renameTo(target)) return null
        val act = activity
        if (scan && act != null) {
            MediaScannerConnection.scanFile(act, arrayOf(file.path, target.path), null, null)
        }
        return target
    }

    /** Name, folder, size and last change of a file. */
    fun showFileDetails(file: File) {
        val act = activity ?: return
        val modified = DateFormat.getMediumDateFormat(act).format(Date(file.lastModified())) + " " +
            DateFormat.getTimeFormat(act).format(Date(file.lastModified()))
        val text = act.getString(
            R.string.file_details_text, file.name, file.parent ?: "",
            Formatter.formatFileSize(act, file.length()), modified
        )
        AlertDialog.Builder(act)
            .setTitle(R.string.file_details)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Copies an image into the gallery. Below Android 10 dest is an absolute path; from 10 on it is
     * a path relative to the shared storage (such as "Pictures/PdfFiles/Images/a.jpg") written
     * through the media store.
     */
    fun copyImageToPictures(source: File, dest: File, context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            dest.parentFile?.mkdirs()
            FileOutputStream(dest).use { copyFileToStream(source, it) }
            return
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, dest.name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeTypeOf(source))
            put(MediaStore.MediaColumns.RELATIVE_PATH, dest.parent ?: Environment.DIRECTORY_PICTURES)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        resolver.openOutputStream(uri)?.use { copyFileToStream(source, it) }
    }

    companion object {
        /** The app's own PDF folder (shared storage, "PDFfiles/"). */
        @JvmStatic
        val pdfDirectory: String
            @JvmName("pdfDirectoryPath") get() = Constants.pdfFilesPath

        @JvmStatic
        fun getPdfDirectory(): String = pdfDirectory

        /** Where images saved from the app go (below Android 10). */
        @JvmStatic
        fun getImagesDirectory(): String =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + "/PdfFiles/Images"

        /** The type of a content or file Uri: the resolver's answer, else from the extension. */
        @JvmStatic
        fun getMimeType(context: Context, uri: Uri): String? {
            if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                context.contentResolver.getType(uri)?.let { return it }
            }
            val ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                .ifEmpty { File(uri.path ?: "").extension }
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.lowercase(Locale.ROOT))
        }

        @JvmStatic
        fun copyFileToStream(file: File, outputStream: OutputStream) {
            FileInputStream(file).use { it.copyTo(outputStream) }
            outputStream.flush()
        }

        private fun mimeTypeOf(file: File): String =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase(Locale.ROOT))
                ?: "*/*"

        private fun uriFor(context: Context, file: File): Uri =
            FileProvider.getUriForFile(context, context.packageName + ".providers", file)
    }
}
