/*
 * A single-method callback whose kind, fixed at construction, decides how the untyped result p1 is
 * read and applied to the SearchActivity's lists, adapter and dialogs. Kinds 0 and 1 replace the
 * search-result or starred list and refresh the adapter. Kind 2 handles the outcome of saving a
 * copy of a file. Kind 3 and any other kind handle the outcome of adding or removing a password.
 * Each branch casts p1 directly, so the caller must pair each kind with the matching payload type.
 * The password branches check the activity's listOfPdfs first and fall back to listOfStarredFiles,
 * so whichever list is non-empty is the one updated.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search

import android.widget.Toast
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.SearchAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.StarredAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivitySearchBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.GenerateSingleThumnail
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PasswordResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SaveFileCallbacks
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SearchResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import org.greenrobot.eventbus.EventBus
import java.io.File

class SearchCallbacks(
    private val activity: SearchActivity,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when(kind) {
            0 -> {
                val databaseArray = p1 as ArrayList<FileModel>
                activity.listOfPdfs = databaseArray
                val searchAdapter = activity.adapter as SearchAdapter
                // The query is read from the search box when the results arrive, so the adapter
                // gets the text the box holds now, not the text it held when the search started.
                val eventFromPdfList =
                    (activity.binding as ActivitySearchBinding).searchEditText.text.toString()
                searchAdapter.items = databaseArray
                searchAdapter.searchQuery = eventFromPdfList
                // Both the items and the query may have changed, so every row is redrawn rather
                // than a single position.
                searchAdapter.notifyDataSetChanged()
            }
            1 -> {
                val list = p1 as ArrayList<StarredTable>
                // Keeping this list on the activity matters: the password branches later check
                // listOfStarredFiles to decide which list to mark.
                activity.listOfStarredFiles = list
                (activity.adapter  as StarredAdapter).replaceItems(list)
            }
            2 -> {
                val compressPdfModel = p1 as SaveFileCallbacks
                // Progress is hidden before either outcome is handled, so it is gone in both cases
                // when the activity finishes.
                activity.hideProgress()
                if (compressPdfModel.success) {
                    // On success the new file's path is posted on the EventBus under the duplicate
                    // key for any subscriber to that key, before the prompt is shown and the
                    // screen closes.
                    EventBus.getDefault().post(
                        MessageEvent<FileModel>().apply {
                            key = "EVENT_FROM_FILE_DETAIL_SHEET_DUPLICATE"
                            data = FileModel(
                                compressPdfModel.filePath, false, null
                            )
                        }
                    )
                    PhUtils.showPrompt(activity)
                    activity.finish()
                } else {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Failure also finishes the activity, so the search screen closes whether or
                    // not the save worked.
                    activity.finish()
                }
            }
            3 -> {
                val passwordResult = p1 as PasswordResult
                // The progress dialog from the password job is dismissed first, whatever the
                // result code.
                activity.dialogUtils.dismissProgressDialog()
                // Result 1 is handled as success; 2 opens the confirm dialog, 3 the error dialog,
                // and any other value shows a generic snackbar.
                when (passwordResult.result) {
                    1 -> {
                        // The operation is recorded in the activity's searchResult list together
                        // with its file event.
                        activity.searchResult.add(
                            SearchResult(
                                SearchActivity.SearchOperation.ADD_PASSWORD,
                                passwordResult.filePassEvent
                            )
                        )
                        val filePassEvent = passwordResult.filePassEvent
                        val filePath = filePassEvent.fileModel?.filePath
                        filePath?.let {
                            // This deletes the cached thumbnail, whose name is the path with each
                            // "/" replaced by "@!". For example, "/sdcard/a.pdf" maps to
                            // filesDir/Thumbnail/@!sdcard@!a.pdf.png. Nothing is deleted when the
                            // path is null.
                            File(
                                activity.getFilesDir(),
                                "Thumbnail/" + it.replace(
                                    "/",
                                    "@!"
                                ) + ".png"
                            ).delete()
                        }
                        // Search results take priority: the row is marked in listOfPdfs if it has
                        // items, otherwise in listOfStarredFiles; if both are empty, nothing is
                        // marked.
                        if (!activity.listOfPdfs.isEmpty()) {
                            val position = filePassEvent.position
                            try {
                                // The marker string replaces the thumbnail path and only that row
                                // is notified. A position outside the list throws, and the
                                // exception is only printed.
                                activity.listOfPdfs.get(position).thumbnailPath =
                                    "PdfPasswordException"
                                activity.adapter.notifyItemChanged(position)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if (activity.listOfStarredFiles.isNotEmpty()) {
                            val position = filePassEvent.position
                            try {
                                // Starred rows carry the same marker in status rather than in a
                                // thumbnail path.
                                activity.listOfStarredFiles.get(position).status =
                                    "PdfPasswordException"
                                activity.adapter.notifyItemChanged(position)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        Utils.showSnackbar(activity, R.string.data_protected)
                    }

                    2 -> {
                        Utils.showConfirmDialog(activity, null)
                    }

                    3 -> {
                        Utils.showErrorDialog(activity)
                    }

                    else -> {
                        Utils.showSnackbar(activity, R.string.something_went_wrong)
                    }
                }
            }
    
            else -> {
                // Any kind other than 0 to 3 is treated as a password-removal result, using the
                // same result codes as kind 3.
                val passwordResult = p1 as PasswordResult
                activity.dialogUtils.dismissProgressDialog()
                when (passwordResult.result) {
                    1 -> {
                        Utils.showSnackbar(activity, R.string.password_removed)
                        activity.searchResult.add(
                            SearchResult(
                                SearchActivity.SearchOperation.REMOVE_PASSWORD,
                                passwordResult.filePassEvent
                            )
                        )
                        val filePassEvent = passwordResult.filePassEvent
                        val filePath = filePassEvent.fileModel?.filePath
    
                        // Unlike adding a password, no cached file is deleted here. Instead a
                        // fresh thumbnail is requested for the file at the event's position, and
                        // nothing happens if the path is null.
                        filePath?.let {
                            if (!activity.listOfPdfs.isEmpty()) {
                                val position = filePassEvent.position
                                val generateSingleThumnail =
                                    GenerateSingleThumnail()
                                generateSingleThumnail.filePath = it
                                generateSingleThumnail.position = position
    
                                // Only the non-empty list is passed, with null in the other list's
                                // slot.
                                activity.searchViewModel.
                                    generateSingleThumbnail(
                                        false, generateSingleThumnail,
                                        activity.listOfPdfs, null
                                    )
                            } else if (
                                activity.listOfStarredFiles.isNotEmpty()
                            ) {
                                val position = filePassEvent.position
                                val generateSingleThumnail =
                                    GenerateSingleThumnail()
                                generateSingleThumnail.filePath = it
                                generateSingleThumnail.position = position
    
                                activity.searchViewModel
                                    .generateSingleThumbnail(
                                        false, generateSingleThumnail,
                                        null, activity.listOfStarredFiles
                                    )
                            }
                        }
                    }
                    2 -> {
                        Utils.showConfirmDialog(activity, null)
                    }
                    3 -> {
                        Utils.showErrorDialog(activity)
                    }
                    else -> {
                        Utils.showSnackbar(activity, R.string.something_went_wrong)
                    }
                }
            }
        }
    }
}
