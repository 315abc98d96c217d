/*
 * Turns ToolsSelectionActivity observer updates into UI work, choosing the branch by kind. Kind 0
 * closes the progress dialog and, once the activity is started, routes the event held in
 * pendingEvent. The other kinds read a PasswordResult and branch on its result code. Kind 1
 * records an ADD_PASSWORD search result, drops the file's cached thumbnail and list row, then
 * routes the event. Any other kind records REMOVE_PASSWORD and stores the event in pendingEvent
 * for kind 0 to pick up later. It then asks the view model for a fresh thumbnail and posts a
 * BackgroundTask after 400 ms.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.GenerateSingleThumnail
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PasswordResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SearchResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.BackgroundTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import java.io.File

// kind selects which observer of ToolsSelectionActivity this callback serves
class LiveDataCallback(
    private val activity: ToolsSelectionActivity,
    private val kind: Int
) : Function1<Any?, Unit> {
    /**
     * The value is ignored for kind 0 and cast to PasswordResult otherwise, so a value of another
     * type throws ClassCastException.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                activity.dialogUtils.dismissProgressDialog()

                val pending = activity.pendingEvent
                if (pending != null) {
                    // launchWhenStarted suspends the block until the activity reaches at least
                    // STARTED, so routing never runs while it is stopped in the background.
                    activity.lifecycleScope.launchWhenStarted {
                        routeThumbnailCreated(activity, pending)
                    }
                }
            }
            1 -> {
                val result = value as PasswordResult
                val event = result.filePassModel
                activity.dialogUtils.dismissProgressDialog()

                when (result.result) {
                    1 -> {
                        activity.searchResult.add(
                            SearchResult(
                                SearchActivity.SearchOperation.ADD_PASSWORD,
                                result.filePassModel
                            )
                        )

                        val path = event.fileModel?.filePath
                        if (path != null) {
                            // The thumbnail cache name flattens the file path, so /storage/a.pdf
                            // becomes filesDir/Thumbnail/@!storage@!a.pdf.png; if that file is
                            // missing, delete just returns false.
                            val thumbnailFile = File(
                                activity.filesDir,
                                "Thumbnail/" + path.replace("/", "@!") + ".png"
                            )
                            thumbnailFile.delete()
                        }

                        event.password = event.fileModel?.filePath
                        // The row must leave listOfPdf before notifyItemRemoved so the adapter's
                        // positions match its data, and showEmptyState afterwards sees the shorter
                        // list.
                        activity.listOfPdf.removeAt(event.position)
                        activity.adapter.notifyItemRemoved(event.position)

                        activity.lifecycleScope.launchWhenStarted {
                            routePasswordRequired(activity, event)
                        }
                        activity.showEmptyState()
                    }
                    2 -> {
                        Utils.showConfirmDialog(activity, null)
                    }
                    3 -> {
                        Utils.showErrorDialog(activity)
                    }
                    else -> {
                        // Any result code other than 1, 2 or 3 lands here with the generic failed
                        // message.
                        Utils.showSnackbar(activity, R.string.failed_msg)
                    }
                }
            }
            else -> {
                val result = value as PasswordResult

                when (result.result) {
                    1 -> {
                        val event = result.filePassModel
                        event.password = event.fileModel?.filePath
                        activity.pendingEvent = event
                        activity.searchResult.add(
                            SearchResult(
                                SearchActivity.SearchOperation.REMOVE_PASSWORD,
                                event
                            )
                        )

                        val modelPath = event.fileModel?.filePath
                        // A thumbnail is only requested when the path is known and the list still
                        // has rows.
                        if (modelPath != null && activity.listOfPdf.isNotEmpty()) {
                            activity.searchViewModel.generateSingleThumbnail(
                                true,
                                GenerateSingleThumnail().apply {
                                    filePath = modelPath
                                    position = event.position
                                },
                                activity.listOfPdf,
                                null
                            )
                        }

                        // Unlike codes 2, 3 and the fallback, this path leaves the progress dialog
                        // open; the posted task runs on the main thread 400 ms later.
                        Handler(Looper.getMainLooper()).postDelayed(
                            BackgroundTask(10, activity, result),
                            400L
                        )
                    }
                    2 -> {
                        activity.dialogUtils.dismissProgressDialog()
                        Utils.showConfirmDialog(activity, null)
                    }
                    3 -> {
                        activity.dialogUtils.dismissProgressDialog()
                        Utils.showErrorDialog(activity)
                    }
                    else -> {
                        activity.dialogUtils.dismissProgressDialog()
                        Utils.showSnackbar(activity, R.string.failed_msg)
                    }
                }
            }
        }
    }
}
