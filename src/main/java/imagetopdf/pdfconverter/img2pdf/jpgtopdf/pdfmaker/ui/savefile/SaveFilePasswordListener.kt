/*
 * Dismissing the password dialog finishes the activity; submitting stores the password in the
 * activity's fileName field and posts a BackgroundTask with code 5 and that password to the UI
 * thread.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.BackgroundTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import java.io.File

class SaveFilePasswordListener(private val activity: SaveFileActivity) : DialogUtils.PasswordDialogListener(){
    override fun onDismiss() {
        activity.finish()
    }

    override fun onPasswordSubmitted(file: File, password: String) {
        super.onPasswordSubmitted(file, password)
        activity.fileName = password
        activity.runOnUiThread(BackgroundTask(5, activity, password))
    }
}
