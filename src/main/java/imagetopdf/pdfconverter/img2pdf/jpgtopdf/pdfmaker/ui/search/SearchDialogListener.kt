/*
 * Dialog listener that closes the search activity once the user confirms the dialog.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener

class SearchDialogListener(private val activity: SearchActivity) : DialogListener() {
    public override fun onConfirm() {
        activity.finish()
    }
}
