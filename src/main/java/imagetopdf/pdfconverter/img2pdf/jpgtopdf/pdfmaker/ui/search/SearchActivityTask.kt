/*
 * Runnable for the search screen: kind 0 shows an operation-failed snackbar, hides progress and
 * finishes the activity, while every other kind value, including 1, just shows the progress
 * dialog.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils

class SearchActivityTask(
    private val activity: SearchActivity,
    private val kind: Int
) : Runnable {
    override fun run() {
        when(kind){
            0 -> {
                Utils.showSnackbar(activity, R.string.operation_failed)
                activity.hideProgress()
                activity.finish()
            }
            1 -> {
                activity.dialogUtils.showProgressDialog(activity)
            }
            else -> {
                activity.dialogUtils.showProgressDialog(activity)
            }
        }

    }
}
