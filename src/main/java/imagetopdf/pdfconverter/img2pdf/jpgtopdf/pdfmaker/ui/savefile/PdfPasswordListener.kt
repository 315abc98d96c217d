/*
 * Handles the PDF password dialog: dismissing it finishes the activity, and a submitted password
 * is stored in fileName and used to extract images from pdfPath, which must already be set.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import java.io.File

class PdfPasswordListener(private val activity: SaveFileActivity) : DialogUtils.PasswordDialogListener() {
    override fun onDismiss() {
        activity.finish()
    }

    override fun onPasswordSubmitted(file: File, password: String) {
        super.onPasswordSubmitted(file, password)
        activity.fileName = password
        activity.addImagesViewModel?.extractImagesFromPdf(activity.pdfPath!!,password)
    }
}
