package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search

import com.shockwave.pdfium.PdfPasswordException
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import java.io.File
import java.io.IOException

/**
 * Invert colours from the search screen could not open the PDF (SearchFileTask 2), on the UI
 * thread: a locked file asks for its password and is inverted with it (SearchPasswordListener,
 * which lifts the progress overlay on cancel); any other file is reported as not a valid PDF.
 */
class SearchInvertOpenFailure(
    private val exception: IOException,
    private val activity: SearchActivity,
    private val file: File
) : Runnable {
    override fun run() {
        if (exception is PdfPasswordException) {
            DialogUtils.showDecryptPasswordDialog(activity, file.path, SearchPasswordListener(activity), null)
        } else {
            activity.hideProgress()
            Utils.showConfirmDialog(activity, null)
        }
    }
}
