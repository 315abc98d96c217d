/*
 * Turns an IOException raised while opening a PDF into a dialog on SaveFileActivity. A password
 * error opens the decrypt-password dialog, and a not-a-PDF or corrupted error opens a confirm
 * dialog. Kind 0 sends the dialog result to the Pdf listener pair, and any other kind sends it to
 * the SaveFile listener pair. Any other exception shows nothing.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.util.Log
import com.shockwave.pdfium.PdfPasswordException
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import java.io.IOException

class ExceptionHandlerTask(
    private val exception: IOException,
    private val activity: SaveFileActivity,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                when {
                    exception is PdfPasswordException -> DialogUtils.showDecryptPasswordDialog(activity, activity.pdfPath!!, PdfPasswordListener(activity), null)
                    // The match is on the exact message text, so a different wording falls through
                    // and no dialog appears.
                    exception.message?.contains("cannot create document: File not in PDF format or corrupted.") == true -> {
                        Utils.showConfirmDialog(activity, PdfConfirmListener(activity))
                    }
                }
            }

            else -> {
                Log.d("SaveFileAcss", "exception is ${exception.printStackTrace()}")

                when {
                    exception is PdfPasswordException -> {
                        DialogUtils.showDecryptPasswordDialog(activity, activity.pdfPath!!, SaveFilePasswordListener(activity), null)
                    }
                    exception.message?.contains("cannot create document: File not in PDF format or corrupted.") == true -> {
                        Utils.showConfirmDialog(activity, SaveFileConfirmListener(activity))
                    }
                }

            }
        }
    }
}
