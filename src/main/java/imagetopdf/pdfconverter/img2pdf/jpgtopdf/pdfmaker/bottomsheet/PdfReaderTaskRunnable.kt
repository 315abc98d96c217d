package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import com.applovin.impl.H_2

/**
 * Both actions query the database first, so run them off the main thread. Nothing is posted once
 * the sheet has no activity.
 */
class PdfReaderTaskRunnable(private val sheet: PdfReaderBottomSheet, private val action: Int) :
    Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val isStarred = sheet.db.starredDao.isStarred(sheet.file.path)
                val activity = sheet.activity
                if (activity != null) {
                    activity.runOnUiThread(H_2(4, sheet, activity, isStarred))
                }
            }

            else -> {
                val recentModel = sheet.db.recentDao.findByPath(sheet.file.path)
                // With no recent entry for this path, the option icons and the hidden switch keep
                // their current state.
                if (recentModel != null) {
                    sheet.activity?.runOnUiThread(DialogUpdateRunnable(1, sheet, recentModel))
                }
            }
        }
    }
}
