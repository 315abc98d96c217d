/*
 * Runs one step of a PDF invert or save flow, chosen by the action code. Action 0 does the file
 * and Pdfium work, then hands the next step to the UI thread with runOnUiThread. On success that
 * next step is a copy of this runnable with action 4, which falls into the else branch and asks
 * the view model to invert the PDF. An IOException instead schedules InvertOpenFailure. Actions 1
 * to 3 report how a save ended, and each one hides the loading overlay.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import android.os.ParcelFileDescriptor

import com.shockwave.pdfium.PdfiumCore

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

import java.io.File
import java.io.IOException

import org.greenrobot.eventbus.EventBus

class FileTaskRunnable(
    val activity: NavigationMainActivity,
    val file: File,
    val action: Int
) : Runnable {

    /**
     * Builds the same object as the primary constructor, with the file and activity arguments
     * swapped.
     */
    constructor(file: File, activity: NavigationMainActivity, action: Int) : this(activity, file, action)

    override fun run() {
        when (action) {
            0 -> { // Check that the PDF opens before processing it
                try {
                    val fd = ParcelFileDescriptor.open(File(file.absolutePath), ParcelFileDescriptor.MODE_READ_ONLY)
                    val core = PdfiumCore(activity)
                    // use closes the descriptor even if newDocument throws, and the document is
                    // closed at once because only whether it opens matters.
                    fd.use { core.closeDocument(core.newDocument(it)) }
                    activity.runOnUiThread(FileTaskRunnable(activity, file, 4))
                } catch (e: IOException) {
                    // Only IOException is caught here; any other exception escapes run.
                    activity.runOnUiThread(InvertOpenFailure(e, activity, file))
                }
            }
            1 -> { // Saving success
                activity.hideLoadingOverlay()
                val event = MessageEvent<FileModel>().apply {
                    key = "EVENT_FROM_FILE_DETAIL_SHEET_DUPLICATE"
                    data = FileModel(file.path, false, null)
                }
                // A sticky post stays stored, so a subscriber that registers later still receives
                // this duplicate event.
                EventBus.getDefault().postSticky(event)
                PhUtils.onFileSaved(activity)
            }
            2 -> { // Saving error
                // Removes the file at the target path, so a failed save leaves nothing there.
                if (file.exists()) file.delete()
                Utils.showErrorDialog(activity)
                activity.hideLoadingOverlay()
            }
            3 -> { // Saving canceled
                if (file.exists()) file.delete()
                Utils.showSnackbar(activity, R.string.msg_cancelled)
                activity.hideLoadingOverlay()
            }
            else -> {
                // Reached through action 4 from step 0, or through any other unmatched code; null
                // is passed as the second argument.
                activity.mainViewModel.invertPdf(file, null)
            }
        }
    }
}
