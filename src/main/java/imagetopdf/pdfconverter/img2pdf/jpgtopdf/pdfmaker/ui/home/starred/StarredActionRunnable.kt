/*
 * Runs a bulk action on the selected starred PDFs of a StarredFragment in two stages. A DELETE or
 * UNSTAR run removes files and database rows. It then posts a new instance with the matching
 * result code to the UI thread. That instance finishes action mode and dismisses the progress
 * dialog.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.starred

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import java.io.File

class StarredActionRunnable(val fragment: StarredFragment, private val action: Int) : Runnable {

    companion object {
        const val ACTION_DELETE = 0
        const val ACTION_DELETE_RESULT = 1
        const val ACTION_UNSTAR = 2
        const val ACTION_UNSTAR_RESULT = 3
    }

    override fun run() {
        when (action) {
            ACTION_DELETE -> {
                val toDeleteList = ArrayList<StarredTable>()
                val toUnstarList = ArrayList<StarredTable>()
                for (item in fragment.listOfPdfs) {
                    if (item.isSelected) {
                        toUnstarList.add(item)
                        val file = File(item.filePath!!)
                        file.delete()
                        // Only items whose file is really gone get their row removed. A file that
                        // survived delete() keeps its starred entry.
                        if (!file.exists()) {
                            toDeleteList.add(item)
                        }
                    }
                }
                fragment.db.starredDao().deleteList(toDeleteList)
                // Database work happens before this hop, and UI members are touched only in the
                // result stage on the main thread. If activity is null, the result stage never
                // runs.
                fragment.activity?.runOnUiThread(
                    StarredActionRunnable(
                        fragment,
                        ACTION_DELETE_RESULT
                    )
                )
            }
            ACTION_DELETE_RESULT -> {
                Utils.showSnackbar(fragment.activity, R.string.unstarred)

                fragment.adapter?.actionMode?.finish()
                fragment.dialogUtils.dismissProgressDialog()
            }
            ACTION_UNSTAR -> {
                val toDeleteList = ArrayList<StarredTable>()
                for (item in fragment.listOfPdfs) {
                    if (item.isSelected) {
                        toDeleteList.add(item)
                    }
                }
                fragment.db.starredDao().deleteList(toDeleteList)
                fragment.activity?.runOnUiThread(StarredActionRunnable(fragment, ACTION_UNSTAR_RESULT))
            }
            else -> {
                fragment.adapter?.actionMode?.finish()
                fragment.dialogUtils.dismissProgressDialog()
            }
        }
    }
}
