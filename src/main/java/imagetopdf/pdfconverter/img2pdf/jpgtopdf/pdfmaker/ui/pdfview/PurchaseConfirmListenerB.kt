/*
 * A second dialog listener with the same behaviour: confirming calls closeScreen on the given
 * WordReaderActivity.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener

class PurchaseConfirmListenerB(private val activity: WordReaderActivity) : DialogListener() {
    override fun onConfirm() {
        activity.closeScreen()
    }
}
