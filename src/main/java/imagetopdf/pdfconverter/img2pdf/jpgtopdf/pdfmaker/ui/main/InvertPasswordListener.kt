/*
 * Password dialog listener that runs the base handling first and then asks the activity's main
 * view model to invert the PDF with the entered password. Dismissing the dialog hides the
 * activity's loading overlay.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import java.io.File

class InvertPasswordListener(private val activity: NavigationMainActivity) :
    DialogUtils.PasswordDialogListener() {
    override fun onPasswordSubmitted(file: File, password: String) {
        super.onPasswordSubmitted(file, password)
        activity.mainViewModel
            .invertPdf(
                file,
                password
            )
    }

    override fun onDismiss() {
        activity.hideLoadingOverlay()
    }
}
