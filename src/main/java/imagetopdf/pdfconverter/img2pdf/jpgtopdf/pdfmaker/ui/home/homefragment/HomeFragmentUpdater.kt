/*
 * Runnable that refreshes a HomeFragment's file list, with the steps fixed by kind at
 * construction. Kind 0 redraws the list and scrolls to the top, ignoring any exception; every
 * other kind reloads listOfPdfs, updates the empty state, reports a combined success, and closes
 * action mode and the progress dialog.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils

class HomeFragmentUpdater(private val fragment: HomeFragment, private val kind: Int) : Runnable{
    
    /**
     * The method to run.
     */
    override fun run() {
        when(kind) {
            0 -> {
                try {
                    fragment.adapter.notifyDataSetChanged()
                    fragment.binding.recyclerView.scrollToPosition(0)
                } catch (_: Exception) {}
            }
            else -> {
                fragment.adapter.replaceFiles(fragment.listOfPdfs)
                fragment.updateEmptyState()
                Utils.showSnackbar(fragment.activity, R.string.combined_success)
                fragment.adapter.actionMode?.finish()
                fragment.dialogUtils.dismissProgressDialog()
            }
        }
    }
    
}
