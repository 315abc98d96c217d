/*
 * Handles a new intent for SaveFileActivity on the UI thread; kind 0 just reposts itself as kind 1
 * through runOnUiThread. The MIME type is read from intent, while the stream URI and component
 * come from secondIntent. Image types append one image and re-enable touches. Other types reset
 * the image list and pass intent to handleIncomingUri.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManager
import com.luck.picture.lib.entity.LocalMedia

class IntentHandlerTask(
    private val activity: SaveFileActivity,
    private val intent: Intent,
    private val secondIntent: Intent,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> activity.runOnUiThread(IntentHandlerTask(activity, intent, secondIntent, 1))
            else -> {
                activity.appendImages = true
                // This throws if intent carries no type.
                if (intent.type!!.startsWith("image/")) {
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    activity.getBinding().loadingProgressBar.visibility = View.GONE
                    val uri: Uri? = secondIntent.getParcelableExtra(Intent.EXTRA_STREAM)
                    uri?.let {
                        val localMedia = LocalMedia().apply {
                            realPath = it.toString()
                        }
                        activity.images!!.add(localMedia)
                    }
                    activity.initImageAdapter()
                } else {
                    if (secondIntent.component?.className?.contains("imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdf_to_jpg") == true) {
                        activity.setupPageExtractUi()
                    }

                    // Old images are cleared from both the list and the adapter before the new URI
                    // is processed, so the grid does not mix content from two sources.
                    activity.images?.clear()
                    activity.imagesAdapter?.let {
                        it.mediaList.clear()
                        it.notifyDataSetChanged()
                    }
                    activity.handleIncomingUri(intent)
                }
            }

        }
    }
}
