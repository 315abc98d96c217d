/*
 * Dialog callback that renames the split entry at a fixed position in MergeReorderActivity's
 * adapter, then redraws only that row.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import android.util.Log

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener

class RenameFileListener(private val context: MergeReorderActivity, private val position: Int): DialogListener() {
    override fun onWarning(newName: String) {
        Log.d("RenameTest", "onRename")
        context.adapter?.run {
            // get throws if position is out of range.
            val renameModel = this.splitList?.get(position)
            renameModel?.apply {
                fileName = newName
                this@run.splitList?.set(position, this)
                notifyItemChanged(position)
            }
        }
    }
}
