/*
 * Finishes the host activity when the dialog's confirm action fires; no other state is changed.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener

class SaveFileConfirmListener(private val activity: SaveFileActivity) : DialogListener() {
    override fun onConfirm() {
        activity.finish()
    }
}
