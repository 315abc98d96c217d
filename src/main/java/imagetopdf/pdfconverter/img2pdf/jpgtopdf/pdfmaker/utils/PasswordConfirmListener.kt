/*
 * Handles the confirm button of a password dialog in one of two modes, chosen by whether password
 * was supplied. With a password, the typed text goes straight to listener.onError and the dialog
 * closes. Without one, PasswordCheckTask checks the typed text against filePath on a new thread,
 * while a progress bar replaces the hint and status texts.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

class PasswordConfirmListener (
    private val activity: Activity,
    private val ownerActivity: Activity,
    private val dialog: Dialog,
    private val progressBar: ProgressBar,
    private val input: AppCompatEditText,
    private val hintView: AppCompatTextView,
    private val statusView: AppCompatTextView,
    private val listener: DialogUtils.PasswordDialogListener,
    private val password: String?,
    private val filePath: String?
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (this.password != null) {
            // A new password (the images screen's) goes back as typed; there is no file yet.
            this.listener.onError(input.text.toString())

            // The keyboard is hidden before dismissing, so it doesn't stay up over the screen
            // underneath.
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(this.input.windowToken, 0)
            dialog.dismiss()
        } else {
            // The text is captured at the click, so the value checked is the one present when the
            // button was pressed.
            val typedPassword = input.text.toString()
            hintView.visibility = View.INVISIBLE
            statusView.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
            val passwordCheckTask = PasswordCheckTask(
                this.ownerActivity,
                this.activity,
                this.dialog,
                this.progressBar,
                this.input,
                statusView,
                hintView,
                this.listener,
                this.filePath,
                typedPassword
            )
            // The check runs on a plain new thread, which leaves the UI thread free to draw the
            // progress bar.
            Thread(passwordCheckTask).start()
        }
    }
}
