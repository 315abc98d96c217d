/*
 * Adds content shared to SaveFileActivity through intents into its image list. Kind 2 and unlisted
 * kinds only repost kinds 1 and 0 through runOnUiThread, so the view work happens on the UI
 * thread. Kind 0 handles a single EXTRA_STREAM, taking the type from the intent field but the
 * stream and component from activity.intent. Kind 1 takes a list of streams.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.luck.picture.lib.entity.LocalMedia

class SaveFileIntentTask(
    private val activity: SaveFileActivity,
    private val intent: Intent,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                activity.appendImages = true
                val type = intent.type
                if (type != null) {
                    if (type.startsWith("image/")) {
                        // Clearing FLAG_NOT_TOUCHABLE lets the window accept touches again once
                        // the image is about to be shown.
                        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        activity.getBinding().loadingProgressBar.visibility = View.GONE
                        val uri: Uri? = activity.intent.getParcelableExtra(Intent.EXTRA_STREAM)
                        if (uri != null) {
                            val localMedia = LocalMedia().apply {
                                realPath = uri.toString()
                            }
                            activity.images!!.add(localMedia)
                            activity.initImageAdapter()
                            return
                        }
                    } else {
                        if (activity.intent.component?.className?.contains("imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdf_to_jpg") == true) {
                            activity.setupPageExtractUi()
                        }
                        // Non-image types go to handleIncomingUri, after setupPageExtractUi when
                        // the launch component's class name contains the pdf_to_jpg path.
                        activity.handleIncomingUri(activity.intent)
                        return
                    }
                }
                // This line is reached when the type is null, and also when an image intent
                // carries no stream URI.
                Log.d("SaveFileAcss", "type is null")
            }

            1 -> {
                activity.appendImages = true
                activity.getBinding().loadingProgressBar.visibility = View.GONE
                // Items whose resolved type is not image/ are skipped. A null list adds nothing,
                // but the adapter is still rebuilt below.
                intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.forEach { uri ->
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

            2 -> {
                activity.runOnUiThread(SaveFileIntentTask(activity, intent, 1))
            }

            else -> {
                activity.runOnUiThread(SaveFileIntentTask(activity, intent, 0))
            }
        }
    }
}
