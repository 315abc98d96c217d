/*
 * Runnable whose kind selects one step of loading pages or images into SaveFileActivity. Kind 0
 * rebuilds the image adapter, kind 2 and unlisted kinds start PDF image extraction for pdfPath,
 * and kind 3 appends shared image URIs. Kind 1 only reposts kind 3 through runOnUiThread, so it is
 * the kind to post from a background thread.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import com.luck.picture.lib.entity.LocalMedia

class ExtractPagesTask(
    private val activity: SaveFileActivity,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                activity.initImageAdapter()
            }

            1 ->
                activity.runOnUiThread(ExtractPagesTask(activity, 3))

            2 -> {
                activity.addImagesViewModel?.extractImagesFromPdf(
                    activity.pdfPath!!, activity.fileName
                )
                // Only kind 2 shows the progress bar; the else branch starts the same extraction
                // without it.
                activity.getBinding().loadingProgressBar.visibility = View.VISIBLE

            }

            3 -> {
                activity.appendImages = true
                activity.getBinding().loadingProgressBar.visibility = View.GONE
                // A URI is kept only if the content resolver reports an image/ type. With URIs
                // typed image/png, application/pdf and null, only the first is added.
                activity.intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.forEach { uri ->
                    val mimeType = activity.contentResolver.getType(uri)
                    if (mimeType?.startsWith("image/") == true) {
                        val localMedia = LocalMedia().apply {
                            realPath = uri.toString()
                        }
                        activity.images!!.add(localMedia)
                    }
                }
                activity.initImageAdapter()
            }

            else -> {
                Log.d("SaveFileAcss", "before extract pages")
                activity.addImagesViewModel?.extractImagesFromPdf(
                    activity.pdfPath!!, activity.fileName
                )
            }
        }
    }
}
