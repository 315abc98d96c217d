package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SplitListModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Makes one part of the split from the pages picked on [activity], in the order they were picked
 * (page numbers, with the one-page files that hold them), clears the picks and opens the reorder
 * screen on all parts. Runs on the UI thread.
 */
class SplitPagesTask(
    private val activity: SplitActivity,
    private val pageNumbers: ArrayList<Any>,
    private val pageFiles: ArrayList<Any>,
    private val dialogUtils: DialogUtils
) : Runnable {
    override fun run() {
        activity.adapter?.let {
            it.selectedModels.clear()
            it.notifyDataSetChanged()
        }
        activity.showPickedCount(0)
        val pages = pageNumbers.map { it as Int }
        val files = ArrayList(pageFiles.map { it as String })
        val name = "Split_" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + "_" + (activity.splitList.size + 1)
        activity.splitList.add(SplitListModel(name, ranges(pages), files, files))
        dialogUtils.dismissProgressDialog()
        activity.openReorder()
    }

    /** "[1-3, 5]" for pages 1, 2, 3, 5: runs of following pages become ranges. */
    private fun ranges(pages: List<Int>): String {
        val parts = ArrayList<String>()
        var i = 0
        while (i < pages.size) {
            var j = i
            while (j + 1 < pages.size && pages[j + 1] == pages[j] + 1) j++
            parts.add(if (j == i) "${pages[i]}" else "${pages[i]}-${pages[j]}")
            i = j + 1
        }
        return parts.toString()
    }
}
