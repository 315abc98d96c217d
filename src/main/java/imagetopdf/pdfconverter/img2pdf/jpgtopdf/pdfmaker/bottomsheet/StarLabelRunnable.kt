package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import android.app.Activity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R

/**
 * Shows on a sheet whether its file is starred, on the UI thread. Kind 3: the file sheet's star row
 * reads "Star" (add_to_fav, which stars on tap) or "Unstar" (which unstars).
 */
class StarLabelRunnable(
    private val kind: Int,
    private val sheet: Any,
    private val activity: Activity,
    private val isStarred: Boolean
) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val fileSheet = sheet as FileOptionBottomSheet
                fileSheet.binding.protectActionText.text =
                    activity.getString(if (isStarred) R.string.remove_from_fav else R.string.add_to_fav)
            }
            // Kind 4: the viewer's options sheet, whose star row then reads show_pdf (tapping unstars) or add_to_fav.
            4 -> (sheet as PdfReaderBottomSheet).binding.exportTextView.text =
                activity.getString(if (isStarred) R.string.show_pdf else R.string.add_to_fav)
        }
    }
}
