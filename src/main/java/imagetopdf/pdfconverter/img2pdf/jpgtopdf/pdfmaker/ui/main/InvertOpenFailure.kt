package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import com.shockwave.pdfium.PdfPasswordException
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import java.io.File
import java.io.IOException

/**
 * Invert colours could not open the PDF (FileTaskRunnable 0), on the UI thread: a locked file asks
 * for its password and is inverted with it (InvertPasswordListener); any other failure lifts the
 * loading overlay and shows the error dialog.
 */
class InvertOpenFailure(
    private val exception: IOException,
    private val activity: NavigationMainActivity,
    private val file: File
) : Runnable {
    override fun run() {
        if (exception is PdfPasswordException) {
            DialogUtils.showDecryptPasswordDialog(activity, file.path, InvertPasswordListener(activity), null)
        } else {
            activity.hideLoadingOverlay()
            Utils.showErrorDialog(activity)
        }
    }
}
