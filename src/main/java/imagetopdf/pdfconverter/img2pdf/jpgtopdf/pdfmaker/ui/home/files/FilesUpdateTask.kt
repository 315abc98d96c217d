/*
 * Runnable that refreshes a FilesFragment's file list in one of two ways chosen by mode: mode 0
 * only redraws and scrolls to the top, while any other value loads new files, shows a snackbar,
 * ends selection mode and closes the progress dialog.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.files

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils

class FilesUpdateTask(val fragment: FilesFragment, val mode: Int) : Runnable {
    override fun run() {
        when (this.mode) {
            0 -> {
                // Refresh the list and jump back to the top; failures are ignored
                try {
                    fragment.adapter.notifyDataSetChanged()
                    fragment.binding.recyclerView.scrollToPosition(0)
                } catch (ignored: Exception) {
                }
            }

            else -> {
                // Any nonzero mode takes this path, so fragment.pdfList must already hold the new
                // files when the task runs.
                fragment.adapter.replaceFiles(fragment.pdfList)
                fragment.updateEmptyState()
                Utils.showSnackbar(fragment.activity, 2132017395)
                val actionMode = fragment.adapter.actionMode
                if (actionMode != null) {
                    // Any open action mode is closed once the list is replaced.
                    actionMode.finish()
                }
                fragment.dialogUtils.dismissProgressDialog()
            }
        }
    }
}
