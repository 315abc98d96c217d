/*
 * Hands an incoming intent to the viewer activity and does the handling on the UI thread. Action 0
 * only posts a copy with action 1 through runOnUiThread. Any other action handles the intent
 * directly. For VIEW and SEND intents the sources are tried in a fixed order: a Uri in
 * EXTRA_STREAM, then a file_uri extra that passes the two path checks, then the intent data after
 * a MIME check. Other intents are handled only when they carry external_uri.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.util.Log
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import java.io.File
import java.io.IOException

class IntentHandlerRunnable(
    val activity: WordReaderActivity,
    val action: Int
) : Runnable {
    override fun run() {
        val intent: Intent?
        if (action == 0) {
            activity.runOnUiThread(IntentHandlerRunnable(activity, 1))
            return
        }
        intent = activity.currentIntent
        if (intent != null) {
            Log.d("AMDF", "action is " + intent.getAction())
            Log.d(
                "AMDF",
                "has extra is " + intent.hasExtra("external_uri")
            )
            if ("android.intent.action.VIEW".equals(intent.getAction())
                || "android.intent.action.SEND".equals(intent.getAction())
            ) {
                // If EXTRA_STREAM holds a Parcelable that is not a Uri, it counts as absent and
                // the code falls through to file_uri.
                val parcelableExtra = intent.getParcelableExtra<Parcelable>("android.intent.extra.STREAM")
                val uri = if (parcelableExtra is Uri) parcelableExtra else null
                if (uri != null) {
                    Log.d("AMDF", "EXTRA_STREAM  uri is $uri")
                    activity.displayFromStream(uri)
                    return
                }
                val parcelableExtra2 = intent.getParcelableExtra<Uri>("file_uri")
                val data = intent.getData()
                Log.d("AMDF", "EXTRA_STREAM else uri is $parcelableExtra2")
                Log.d("AMDF", "intentData is $data")
                if (parcelableExtra2 != null) {
                    // Example with dataDir /data/user/0/pkg. The path .../files/PdfFile/17/a.pdf
                    // is inside the data directory but is a launcher copy, so it opens. The path
                    // .../shared_prefs/p.xml is rejected. The path /storage/emulated/0/a.pdf is
                    // outside and opens.
                    val path = parcelableExtra2.getPath()
                    // A path inside the app data directory is not opened, except the launcher's
                    // copies under filesDir/PdfFile. The intent data is not tried either, because
                    // it is checked only when file_uri is absent.
                    if (path != null && (!isInAppDataDir(path) || isLauncherCopy(path))) {
                        Log.d("AMDF", "path is $path")
                        activity.currentFile = File(path)
                        activity.loadFromPath(path)
                        return
                    }
                } else if (data != null) {
                    val mimeType = FileUtils.getMimeType(activity, data)
                    Log.d("AMDF", "intentData is $data mimtype $mimeType")
                    if (mimeType != null) {
                        // Media and PDF files are not opened here; a dialog is shown instead
                        if (mimeType.startsWith("image/") || mimeType.startsWith("audio/") || mimeType.startsWith("video/") || mimeType.startsWith(
                                "application/pdf"
                            )
                        ) {
                            DialogUtils.showAlertDialog(activity, activity.showFileAfterPurchaseFromData(activity))
                            return
                        }
                        // Any other known type, and also an unknown (null) type below, is streamed
                        // to the viewer. First the write grant on the URI is revoked (flag 2,
                        // FLAG_GRANT_WRITE_URI_PERMISSION).
                        activity.revokeUriPermission(data, 2)
                        activity.displayFromStream(data)
                        return
                    }
                    activity.revokeUriPermission(data, 2)
                    activity.displayFromStream(data)
                    return
                } else {
                    // An intent with neither file_uri nor data shows nothing.
                    return
                }
            } else if (intent.hasExtra("external_uri")) {
                val data2 = intent.getData()
                Log.d("AMDF", "external_uri metadata $data2")
                if (data2 != null) {
                    val mimeType2 = FileUtils.getMimeType(activity, data2)
                    Log.d("AMDF", "mimType is $mimeType2")
                    if (mimeType2 != null) {
                        if (mimeType2.startsWith("image/") || mimeType2.startsWith("audio/") || mimeType2.startsWith("video/")) {
                            DialogUtils.showAlertDialog(activity, activity.showFileAfterPurchase(activity))
                        } else {
                            activity.revokeUriPermission(data2, 2)
                            activity.displayFromStream(data2)
                        }
                    }
                }
            }
        }
    }

    /** The launcher copies a document sent by another app to filesDir/PdfFile/<time>/name. */
    private fun isLauncherCopy(path: String): Boolean = try {
        // Both paths are canonical, so .. segments and symlinks are resolved first. The trailing
        // separator stops a sibling such as PdfFileX from matching. On IOException the path is not
        // treated as a copy.
        File(path).canonicalPath.startsWith(File(activity.filesDir, "PdfFile").canonicalPath + File.separator)
    } catch (e: IOException) {
        false
    }

    /**
     * Canonical paths make /sdcard/../data/user/0/pkg/x count as inside. The equality check covers
     * dataDir itself, and the separator suffix rejects a sibling such as dataDir plus X. On
     * IOException it returns true, so the caller rejects the path unless isLauncherCopy accepts
     * it.
     */
    private fun isInAppDataDir(path: String): Boolean {
        return try {
            val dataDir = File(activity.applicationInfo.dataDir).canonicalPath
            val target = File(path).canonicalPath
            target == dataDir || target.startsWith(dataDir + File.separator)
        } catch (e: IOException) {
            true
        }
    }
}
