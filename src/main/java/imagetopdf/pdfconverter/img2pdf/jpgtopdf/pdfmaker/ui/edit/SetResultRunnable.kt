/*
 * Runs on the UI thread after the edited image is saved. It re-enables touch, points the selected
 * media at the new file and returns it to the caller with RESULT_OK before finishing the activity.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit

import android.app.Activity
import android.content.Intent
import android.view.WindowManager

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

import java.io.File

class SetResultRunnable(private val activity: ImageEditActivity, private val outputFile: File) : Runnable {
    override fun run() {
        // Touch input is accepted again once the image has been saved
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // With no selected media, nothing further happens: the activity stays open, and touch is
        // already re-enabled.
        activity.selectedMedia?.let { localMedia ->
            localMedia.cutPath?.let {
                localMedia.cutPath = outputFile.path
            } ?: kotlin.run {
                localMedia.realPath = outputFile.path
            }
            val extras = Intent()
            extras.putExtra("local_media", activity.selectedMedia)
            extras.putExtra("position", activity.selectedPosition)
            extras.putExtra("is_purchased", PhUtils.isPurchased())
            extras.putExtra("is_extract_reward", false)

            activity.setResult(Activity.RESULT_OK, extras)
            activity.finish()
        }
    }
}
