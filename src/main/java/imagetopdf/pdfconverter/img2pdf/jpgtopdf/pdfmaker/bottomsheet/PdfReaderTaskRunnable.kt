/*
 * Performs the reader sheet's database lookups by file path and posts their results to the UI
 * thread. Action 0 sends the starred flag to StarLabelRunnable, and any other action sends the
 * recent row to DialogUpdateRunnable.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet


class PdfReaderTaskRunnable(private val sheet: PdfReaderBottomSheet, private val action: Int) :
    Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val isStarred = sheet.database.starredDao().isStarred(sheet.pdfFile.path)
                val activity = sheet.activity
                if (activity != null) {
                    activity.runOnUiThread(StarLabelRunnable(4, sheet, activity, isStarred))
                }
            }

            else -> {
                val recentModel = sheet.database.recentDao().findByPath(sheet.pdfFile.path)
                // With no recent row, nothing is posted.
                if (recentModel != null) {
                    sheet.activity?.runOnUiThread(DialogUpdateRunnable(1, sheet, recentModel))
                }
            }
        }
    }
}
