package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import androidx.recyclerview.widget.RecyclerView

/**
 * The reorder list's listener: the list's screen, the button told of the count left, and a drag
 * started from a row's handle.
 */
abstract class MergeReorderSelectionListener(@JvmField val activity: MergeReorderActivity) {
    open fun disableMergeButton() {
    }

    open fun updateSelectionCount(size: Int) {
    }

    fun onStartDrag(holder: RecyclerView.ViewHolder) {
        activity.itemTouchHelper?.startDrag(holder)
    }
}
