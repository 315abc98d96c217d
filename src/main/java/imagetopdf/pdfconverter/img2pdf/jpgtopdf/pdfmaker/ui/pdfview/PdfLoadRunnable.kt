/*
 * Loads a PDF's saved view state in two steps. Action 0 looks up the file in the recent table. It
 * then either copies the saved settings into the activity or inserts a new record, and posts a new
 * runnable to the UI thread. Every other action just calls loadPdfView.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable

class PdfLoadRunnable(
    val activity: PdfViewerActivity,
    val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // Restores the saved view settings of the file, or records it as a new recent entry
                val path = activity.filePath ?: return
                val recentTable = activity.db.recentDao().findByPath(path)
                if (recentTable != null) {
                    activity.recentTable = recentTable
                    // The stored isFavorite, isHidden, isLocked and orderIndex become the
                    // double-spread, vertical, horizontal and page settings. Any null among them
                    // throws at !!.
                    activity.isDoubleSpread = recentTable.isFavorite!!
                    activity.isVerticalLayout = recentTable.isHidden!!
                    activity.isHorizontalLayout = recentTable.isLocked!!
                    activity.currentPage = recentTable.orderIndex!!
                    activity.runOnUiThread(PdfLoadRunnable(activity, 3))
                } else {
                    val newRecord = RecentTable()
                    // The new record keeps the file name in thumbnailPath and the file's byte
                    // length in dateAdded.
                    newRecord.path = activity.file.path
                    newRecord.thumbnailPath = activity.file.name
                    newRecord.dateAdded = activity.file.length()
                    newRecord.dateModified = activity.file.lastModified()
                    activity.recentTable = newRecord
                    activity.db.recentDao().insert(newRecord)
                    activity.runOnUiThread(PdfLoadRunnable(activity, 1))
                }
            }
            1, 2 -> activity.loadPdfView()
            else -> activity.loadPdfView()
        }
    }
}
