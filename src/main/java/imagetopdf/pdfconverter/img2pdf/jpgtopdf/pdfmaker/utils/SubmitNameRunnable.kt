package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.app.Dialog
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.lowagie.text.exceptions.BadPasswordException
import com.lowagie.text.pdf.PdfReader
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity

/**
 * The password dialog's check, run off the UI thread: opens the PDF at path with the typed
 * password. A locked PDF that opens gives onSuccess(password); a PDF with no password gives
 * onError(password) (the password to set), unless it is empty; a wrong or empty password shows
 * the error line and keeps the dialog; a file that is no PDF gives onConfirm. The buttons come
 * back in every case.
 */
class SubmitNameRunnable(
    private val path: String?,
    private val activity: NewBaseActivity<*>,
    private val password: String,
    private val listener: DialogListener?,
    private val dialog: Dialog,
    private val errorView: TextView,
    private val okView: AppCompatTextView,
    private val cancelView: TextView,
    private val progressBar: ProgressBar
) : Runnable {

    override fun run() {
        val outcome = try {
            val reader = PdfReader(path, password.toByteArray(Charsets.UTF_8))
            val locked = reader.isEncrypted
            reader.close()
            if (locked) OPENED else NOT_LOCKED
        } catch (e: BadPasswordException) {
            WRONG
        } catch (e: Exception) {
            INVALID
        }
        activity.runOnUiThread {
            progressBar.visibility = View.GONE
            okView.visibility = View.VISIBLE
            cancelView.visibility = View.VISIBLE
            when (outcome) {
                WRONG -> {
                    errorView.text = activity.getString(R.string.wrong_password)
                    errorView.visibility = View.VISIBLE
                }
                OPENED -> { dialog.dismiss(); listener?.onSuccess(password) }
                // An empty password is refused, as the Tools' add password does.
                NOT_LOCKED -> if (password.isEmpty()) {
                    errorView.text = activity.getString(R.string.empty_password_error)
                    errorView.visibility = View.VISIBLE
                } else { dialog.dismiss(); listener?.onError(password) }
                else -> { dialog.dismiss(); listener?.onConfirm() }
            }
        }
    }

    private companion object {
        const val OPENED = 0
        const val NOT_LOCKED = 1
        const val WRONG = 2
        const val INVALID = 3
    }
}
