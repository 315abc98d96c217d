package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.FileListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel

/** The tools list's listener: a row click, and the merge selection after each change. */
abstract class ToolsSelectionListener : FileListener() {
    open fun selectionChangeListener(selectedList: ArrayList<MergeModel>) {
    }
}
