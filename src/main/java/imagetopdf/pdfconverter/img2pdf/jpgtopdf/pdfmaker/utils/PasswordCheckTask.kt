package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.lowagie.text.pdf.PdfReader
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import java.io.File

/**
 * Runs off the UI thread: tries to open the PDF at filePath with the typed password. When it opens,
 * the listener gets the file and password and the dialog closes; otherwise the buttons come back
 * and the input shows the wrong-password error.
 */
class PasswordCheckTask(
    private val ownerActivity: Activity,
    private val activity: Activity,
    private val dialog: Dialog,
    private val progressBar: ProgressBar,
    private val input: AppCompatEditText,
    private val statusView: AppCompatTextView,
    private val hintView: AppCompatTextView,
    private val listener: DialogUtils.PasswordDialogListener,
    private val filePath: String?,
    private val password: String
) : Runnable {

    override fun run() {
        val opened = filePath != null && try {
            PdfReader(filePath, password.toByteArray(Charsets.UTF_8)).close()
            true
        } catch (e: Exception) {
            false
        }
        ownerActivity.runOnUiThread {
            progressBar.visibility = View.GONE
            statusView.visibility = View.VISIBLE
            hintView.visibility = View.VISIBLE
            if (opened) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(input.windowToken, 0)
                dialog.dismiss()
                listener.onPasswordSubmitted(File(filePath!!), password)
            } else {
                input.error = activity.getString(R.string.wrong_password)
            }
        }
    }
}
