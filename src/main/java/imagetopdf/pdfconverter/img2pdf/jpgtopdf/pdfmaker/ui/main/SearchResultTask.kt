/*
 * A Runnable that reads the results handed back from the search screen and sorts them by
 * operation. Renames go into the renamedFiles list, deletes go into deletedPaths as bare file
 * paths, and password changes are pushed into homeViewModel and fileViewModel. It then posts a
 * HomeRefreshRunnable to the UI thread with both lists, the visible child fragment and the mode.
 * Mode 0 and every other mode differ only in how they apply password changes.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import android.util.Log
import androidx.fragment.app.Fragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.GenerateSingleThumnail
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SearchResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment.HomeFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchActivity

/**
 * Both lists are appended to and never cleared, then handed on to HomeRefreshRunnable. A caller
 * that reuses them carries earlier entries forward.
 */
class SearchResultTask(
    val activity: NavigationMainActivity,
    val searchResults: ArrayList<SearchResult>,
    val renamedFiles: ArrayList<FilePassEvent>,
    val deletedPaths: ArrayList<String>,
    val mode: Int
) : java.lang.Runnable {
    // Collects renamed and deleted files, applies password changes, then refreshes on the UI thread.
    override fun run() {
        when (mode) {
            0 -> {
                // The current fragment is the first child of the nav host. get(0) throws if the
                // nav host has no child fragments, while a missing nav host gives null.
                val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)
                val currentFragment: Fragment? =
                    fragment?.childFragmentManager?.fragments?.get(0)

                for (result in searchResults) {
                    when (result.operation) {
                        // A result with a null filePassEvent is skipped silently in every branch.
                        SearchActivity.SearchOperation.RENAME -> result.filePassEvent?.let {
                            renamedFiles.add(
                                it
                            )
                        }

                        SearchActivity.SearchOperation.REMOVE_PASSWORD -> result.filePassEvent?.let {
                            val fileModel = it.fileModel
                            // Clearing the thumbnail path drops the "PdfPasswordException" marker
                            // that ADD_PASSWORD stores there.
                            fileModel?.thumbnailPath = null
                            fileModel?.let { it1 ->
                                activity.homeViewModel.updateItemTools(it)
                                activity.fileViewModel.updateToolsItem(it)
                            }
                        }

                        SearchActivity.SearchOperation.ADD_PASSWORD -> result.filePassEvent?.let {
                            val fileModel = it.fileModel
                            Log.d("NavigationMainActivity", "add password path $fileModel")
                            // A fixed marker string is stored in thumbnailPath in place of a real
                            // path to flag a protected file.
                            fileModel?.thumbnailPath = "PdfPasswordException"
                            fileModel?.let { it1 ->
                                activity.homeViewModel.updateItemTools(it)
                                activity.fileViewModel.updateToolsItem(it)
                            }
                        }

                        // Only the path is kept for deletes. Entries with a null model or a null
                        // path are dropped.
                        SearchActivity.SearchOperation.DELETE -> result.filePassEvent?.let { filePassEvent ->
                            filePassEvent.fileModel?.filePath?.let { path ->
                                deletedPaths.add(
                                    path
                                )
                            }
                        }

                        else -> {}
                    }
                }
                // The refresh is posted after the loop, so it sees complete lists. Mode 0 is
                // passed on to it.
                activity.runOnUiThread(
                    HomeRefreshRunnable(
                        activity,
                        renamedFiles,
                        deletedPaths,
                        currentFragment,
                        0
                    )
                )
            }

            else -> {
                val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)
                val currentFragment: Fragment? =
                    fragment?.childFragmentManager?.fragments?.get(0)

                for (result in searchResults) {
                    when (result.operation) {
                        SearchActivity.SearchOperation.RENAME -> result.filePassEvent?.let {
                            renamedFiles.add(
                                it
                            )
                        }

                        SearchActivity.SearchOperation.REMOVE_PASSWORD -> result.filePassEvent?.let {
                            // In this mode, removing a password regenerates the thumbnail from the
                            // file path and list position. The !! operators throw if the model or
                            // its path is null. The last argument is true whenever the visible
                            // fragment is not a HomeFragment, including when it is null.
                            activity.homeViewModel.generateSingleThumbnail(
                                GenerateSingleThumnail().apply {
                                    filePath = it.fileModel!!.filePath!!
                                    position = it.position
                                },
                                true,
                                currentFragment !is HomeFragment
                            )
                        }

                        SearchActivity.SearchOperation.ADD_PASSWORD -> result.filePassEvent?.let {
                            val fileModel = it.fileModel
                            Log.d("NavigationMainActivity", "add password path $fileModel")
                            fileModel?.thumbnailPath = "PdfPasswordException"
                            fileModel?.let { it1 ->
                                activity.homeViewModel.updateItem(it1)
                                activity.fileViewModel.updateItem(it1)
                            }
                        }

                        SearchActivity.SearchOperation.DELETE -> result.filePassEvent?.let { filePassEvent ->
                            filePassEvent.fileModel?.filePath?.let { path ->
                                deletedPaths.add(
                                    path
                                )
                            }
                        }

                        else -> {}
                    }
                }
                // Mode 1 is passed to the refresh for every non-zero mode, so a mode of 2 also
                // arrives as 1.
                activity.runOnUiThread(
                    HomeRefreshRunnable(
                        activity,
                        renamedFiles,
                        deletedPaths,
                        currentFragment,
                        1
                    )
                )
            }
        }
    }
}
