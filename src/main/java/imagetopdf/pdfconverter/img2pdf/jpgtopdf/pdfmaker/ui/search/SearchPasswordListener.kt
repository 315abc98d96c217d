/*
 * Sends a submitted password on to the search view model to invert that PDF after the base
 * handling runs, and hides the progress overlay when the dialog is dismissed.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils

import java.io.File

class SearchPasswordListener(private val activity: SearchActivity) :
    DialogUtils.PasswordDialogListener() {
    override fun onPasswordSubmitted(file: File, password: String) {
        super.onPasswordSubmitted(file, password)
        (activity.searchViewModel).invertPdf(file, password)
    }

    public override fun onDismiss() {
        activity.hideProgress()
    }
}
