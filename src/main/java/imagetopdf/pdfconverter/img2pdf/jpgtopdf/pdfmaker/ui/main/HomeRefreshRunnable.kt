/*
 * Brings the home view model up to date after a batch of renames and deletions, then redraws
 * whichever fragment is on screen. Renames are applied before deletions, and the lists are redrawn
 * before the progress dialog is dismissed. The dialog therefore stays visible until the view model
 * and the visible list agree. The fragment is passed in by the caller, so a null or unrelated
 * fragment only updates the model.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import androidx.fragment.app.Fragment

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.FragmentNotificationsBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment.HomeFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.starred.StarredFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils

// Applies renamed and deleted files to the home lists and refreshes the visible fragment.
class HomeRefreshRunnable(
    val activity: NavigationMainActivity,
    val newItems: ArrayList<FilePassEvent>,
    val selectedFiles: ArrayList<String>,
    val currentFragment: Fragment?,
    val action: Int
) : Runnable {

    /**
     * Both branches run identical steps, so the action value does not change the outcome.
     */
    override fun run() {
        when (action) {
            0 -> {
                with(activity) {
                    // newItems goes to the view model twice: once through renameFiles and once
                    // through renameItems, which also receives mFileUtils and false.
                    homeViewModel.renameFiles(newItems)
                    homeViewModel.renameItems(newItems, mFileUtils, false)
                    // Deletions run after renames; selectedFiles holds the files as path strings.
                    homeViewModel.deleteHomeItems(selectedFiles)
                    homeViewModel.deleteFileItems(selectedFiles)
                    
                    // A HomeFragment only needs its adapter redrawn; a null fragment, or one of
                    // another type, fails both checks and nothing is redrawn.
                    if (currentFragment is HomeFragment) currentFragment.adapter.notifyDataSetChanged()
                    if (currentFragment is StarredFragment) {
                        // The sort label's current text is mapped back to a selection mode, so the
                        // reloaded starred list keeps the ordering the user sees.
                        val sortText = (currentFragment.getBinding() as FragmentNotificationsBinding).sortLabel.text.toString()
                        val selectionMode = Utils.getSelectionMode(currentFragment.activity, sortText)
                        currentFragment.loadSortedList(selectionMode)
                    }
                    // Dismissed last, after every model change and redraw has finished.
                    dialogUtils.dismissProgressDialog()
                }
            }
            else -> {
                with(activity) {
                    // Same sequence as action 0.
                    homeViewModel.renameFiles(newItems)
                    homeViewModel.renameItems(newItems, mFileUtils, false)
                    homeViewModel.deleteHomeItems(selectedFiles)
                    homeViewModel.deleteFileItems(selectedFiles)

                    if (currentFragment is HomeFragment) currentFragment.adapter.notifyDataSetChanged()
                    if (currentFragment is StarredFragment) {
                        val sortText = (currentFragment.getBinding() as FragmentNotificationsBinding).sortLabel.text.toString()
                        val selectionMode = Utils.getSelectionMode(currentFragment.activity, sortText)
                        currentFragment.loadSortedList(selectionMode)
                    }
                    dialogUtils.dismissProgressDialog()
                }
            }
        }
    }
}
