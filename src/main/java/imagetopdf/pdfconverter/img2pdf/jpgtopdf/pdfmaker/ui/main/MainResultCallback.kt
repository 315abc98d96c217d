/*
 * Receives the result of a duplicate save or of adding or removing a password, and turns it into
 * UI feedback and sticky EventBus messages. The action code set at construction decides how the
 * untyped value is cast. Action 0 expects SaveFileCallbacks and any other action expects
 * PasswordResult; a value of the wrong type throws ClassCastException. Each branch hides the
 * loading overlay, but the password branches post that hide to the main looper instead of calling
 * it directly. Successful results post a sticky MessageEvent keyed by the operation, so a
 * subscriber that registers later still receives it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PasswordResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SaveFileCallbacks
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * Implementing Function1 lets an instance be passed wherever an (Any) -> Unit callback is
 * expected.
 */
class MainResultCallback(
    val activity: NavigationMainActivity,
    val action: Int
) : Function1<Any, Unit> {

    override fun invoke(value: Any) {
        when (action) {
            0 -> { // Saving (Duplicate)
                val callbacks = value as SaveFileCallbacks
                with(activity) {
                    hideLoadingOverlay()
                    // The success path posts the same key and FileModel shape as FileTaskRunnable
                    // action 1, so both routes reach the same subscriber.
                    if (callbacks.success) {
                        val event = MessageEvent<FileModel>().apply {
                            key = "EVENT_FROM_FILE_DETAIL_SHEET_DUPLICATE"
                            data = FileModel(callbacks.path, false, null)
                        }
                        EventBus.getDefault().postSticky(event)
                        PhUtils.onFileSaved(activity)
                    } else {
                        // errorCode 1 gets a dialog, and any other failure code gets a short
                        // toast.
                        if (callbacks.errorCode == 1) Utils.showErrorDialog(activity)
                        else {
                            val msg = getString(R.string.msg_error)
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            1 -> { // Adding Password Result
                val pwdResult = value as PasswordResult
                with(activity) {
                    // Posted, so it runs after the show that the password path posts (a frame can hold that back).
                    Handler(Looper.getMainLooper()).post { hideLoadingOverlay() }
                    // Result 1 is treated as success, 2 opens a confirm dialog with no extra
                    // argument, 3 opens an error dialog, and any other value shows a generic
                    // snackbar.
                    when (pwdResult.result) {
                        1 -> {
                            Utils.showSnackbar(activity, R.string.msg_pdf_has_been_encrypted)
                            val passEvent = pwdResult.filePassEvent
                            // If fileModel or its path is null, thumbnail removal is skipped but
                            // the event is still posted.
                            passEvent.fileModel?.let {
                                val path = it.filePath
                                if (path != null) {
                                    // Drop the cached thumbnail so it is regenerated
                                    val filename = path.replace("/", "@!")
                                    // delete returns false when no thumbnail exists, and that
                                    // result is ignored.
                                    File(filesDir, "Thumbnail/$filename.png").delete()
                                }
                            }
                            val event = MessageEvent<FilePassEvent>().apply {
                                key = "EVENT_FROM_FILE_DETAIL_SHEET_PASSWORD"
                                data = passEvent
                            }
                            EventBus.getDefault().postSticky(event)
                        }
                        2 -> {
                            Utils.showConfirmDialog(activity, null)
                        }
                        3 -> {
                            Utils.showErrorDialog(activity)
                        }
                        else -> {
                            Utils.showSnackbar(activity, R.string.msg_error)
                        }
                    }
                }
            }
            else -> { // Removing Password Result
                val pwdResult = value as PasswordResult
                with(activity) {
                    // The overlay hide is posted here the same way as in the add-password branch.
                    Handler(Looper.getMainLooper()).post { hideLoadingOverlay() }
                    when (pwdResult.result) {
                        1 -> {
                            Utils.showSnackbar(activity, R.string.msg_pdf_has_been_decrypted)
                            val event = MessageEvent<FilePassEvent>().apply {
                                key = "EVENT_FROM_FILE_DETAIL_SHEET_REMOVE_PASSWORD"
                                // Unlike the add branch, this one leaves any cached thumbnail in
                                // place and passes filePassEvent on without looking inside it.
                                data = pwdResult.filePassEvent
                            }
                            EventBus.getDefault().postSticky(event)
                        }
                        2 -> {
                            Utils.showConfirmDialog(activity, null)
                        }
                        3 -> {
                            Utils.showErrorDialog(activity)
                        }
                        else -> {
                            Utils.showSnackbar(activity, R.string.msg_error)
                        }
                    }
                }
            }
        }
    }
}
