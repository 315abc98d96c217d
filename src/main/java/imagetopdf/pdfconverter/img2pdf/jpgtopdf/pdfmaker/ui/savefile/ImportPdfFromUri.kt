/*
 * Copies a PDF picked by URI into the app's private files directory on the IO dispatcher, then
 * checks that Pdfium can open the copy before posting page extraction to the UI thread. The copy's
 * path is stored in the activity's pdfPath, which later steps such as the password listener read.
 * An IOException from opening the copy is posted to the UI thread as an error task, and any other
 * exception thrown inside withContext is caught and only logged.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import com.shockwave.pdfium.PdfiumCore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun importPdfFromUri(uri: Uri, activity: SaveFileActivity) {
    try {
        withContext(Dispatchers.IO) {
            launch {
                val fileName = File(uri.lastPathSegment!!).name
                // Keeps the name when it already ends in .pdf in any letter case, so report.PDF
                // stays as is while report becomes report.pdf.
                val outputFile =
                    if (fileName.endsWith(".pdf", ignoreCase = true)) File(
                        activity.filesDir,
                        fileName
                    ) else File(activity.filesDir, "$fileName.pdf")
                Log.d("SaveFileAcss","file is ${outputFile.path}")
                activity.contentResolver.openInputStream(uri)?.use { inputStream ->
                    FileOutputStream(outputFile).use { fileOutputStream ->
                        val buffer = ByteArray(4096)
                        var read: Int
                        while (inputStream.read(buffer).also { read = it } != -1) {
                            // Checked once per 4096-byte chunk, so cancelling the coroutine stops
                            // the copy early and deletes the partial file.
                            if (!isActive) {
                                inputStream.close()
                                fileOutputStream.close()
                                outputFile.deleteRecursively() // Delete the copied file if canceled
                                throw CancellationException()
                            }
                            fileOutputStream.write(buffer, 0, read)
                        }
                    }
                }
                activity.pdfPath = outputFile.path
                try {
                    val parcelFileDescriptor =
                        ParcelFileDescriptor.open(
                            File(activity.pdfPath!!),
                            ParcelFileDescriptor.MODE_READ_WRITE
                        )
                    val pdfiumCore = PdfiumCore(activity)
                    // Opening and then closing a document only confirms the copy can be read; if
                    // it fails, page extraction is not posted.
                    parcelFileDescriptor.use { pdfiumCore.closeDocument(pdfiumCore.newDocument(it)) }

                    activity.runOnUiThread(ExtractPagesTask(activity, 4))
                } catch (e: IOException) {
                    activity.runOnUiThread(ExceptionHandlerTask(e, activity, 1))
                }
            }
        }
    } catch (e: java.lang.Exception) {
        Log.d("SaveFileAcss","exception is ${e.printStackTrace()}")
    }

}
