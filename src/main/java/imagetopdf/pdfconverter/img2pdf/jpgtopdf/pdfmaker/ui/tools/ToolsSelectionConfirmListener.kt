/*
 * This is a dialog listener for the tools screen whose confirm callback does nothing.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener

class ToolsSelectionConfirmListener(private val activity: ToolsSelectionActivity) : DialogListener() {
    override fun onConfirm() {}
}
