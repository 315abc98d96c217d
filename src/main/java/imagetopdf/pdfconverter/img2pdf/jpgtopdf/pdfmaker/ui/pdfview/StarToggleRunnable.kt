/*
 * Runs a starred-table or recent-table task chosen by action. Action 0 removes the star for the
 * file's path, 1 inserts a star record built from the file, and 2 removes the star only if one
 * exists. Action 3 starts a worker thread, and any other value restores or records the file's view
 * settings. The two-argument constructor always selects action 1. Unlike PdfLoadRunnable, the
 * restore branch does not post loadPdfView itself; action 3 does that once the restore returns.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import java.io.File

class StarToggleRunnable(
    val activity: PdfViewerActivity,
    val file: File,
    val action: Int
) : Runnable {
    constructor(file: File, activity: PdfViewerActivity) : this(activity, file, 1)

    override fun run() {
        when (action) {
            0 -> activity.db.starredDao().deleteByPath(file.path)
            1 -> {
                val starredTable = StarredTable()
                starredTable.path = file.path
                // A star record holds the name without extension, the size in bytes and the
                // last-modified time.
                starredTable.name = file.nameWithoutExtension
                starredTable.size = file.length()
                starredTable.dateModified = file.lastModified()
                activity.db.starredDao().insert(starredTable)
            }
            2 -> if (activity.db.starredDao().findByPath(file.path) != null) {
                activity.db.starredDao().deleteByPath(file.path)
            }
            3 -> {
                // loadPdfView runs on the UI thread after this thread has restored the settings.
                Thread {
                    StarToggleRunnable(activity, file, 4).run()
                    activity.runOnUiThread { activity.loadPdfView() }
                }.start()
            }
            else -> {
                // Restores the saved view settings of the file, or records it as a new recent entry
                val path = activity.filePath
                // With no filePath nothing is read or written, and action 3 still calls
                // loadPdfView with the current settings.
                if (path != null) {
                    val recentTable = activity.db.recentDao().findByPath(path)
                    if (recentTable != null) {
                        activity.recentTable = recentTable
                        activity.isDoubleSpread = recentTable.isFavorite!!
                        activity.isVerticalLayout = recentTable.isHidden!!
                        activity.isHorizontalLayout = recentTable.isLocked!!
                        activity.currentPage = recentTable.orderIndex!!
                    } else {
                        val newRecord = RecentTable()
                        // As in PdfLoadRunnable, thumbnailPath holds the file name and dateAdded
                        // holds its length in bytes.
                        newRecord.path = file.path
                        newRecord.thumbnailPath = file.name
                        newRecord.dateAdded = file.length()
                        newRecord.dateModified = file.lastModified()
                        activity.recentTable = newRecord
                        activity.db.recentDao().insert(newRecord)
                    }
                }
            }
        }
    }
}
