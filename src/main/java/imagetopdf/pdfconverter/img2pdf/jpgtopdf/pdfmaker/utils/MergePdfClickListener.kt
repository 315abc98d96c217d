/*
 * Checks the password typed for the first PDF waiting in the merge queue before handing off to
 * MergeProgressTask. indices is that queue of positions into models; MergeProgressTask shares it
 * and drops its head once a password passes. Pdfium opens the file with the password and closes it
 * at once, and only a successful open advances the queue.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.app.Activity
import android.os.ParcelFileDescriptor
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.shockwave.pdfium.PdfiumCore
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.MergeCallback
import java.io.File
import java.io.IOException

class MergePdfClickListener(
    private val passwordInput: AppCompatEditText?,
    private val activity: Activity,
    private val models: ArrayList<MergeModel>,
    private val indices: ArrayList<Int>,
    private val uiActivity: Activity,
    private val tool: MergeCallback,
    private val titleView: AppCompatTextView?,
    private val dialogUtils: DialogUtils,
    private val messageView: AppCompatTextView?
) : View.OnClickListener {

    override fun onClick(v: View) {
        // An empty field only shows an error, and the queue stays as it was.
        val length = passwordInput?.text.toString().length
        if (length == 0) {
            passwordInput?.error = activity.getString(R.string.password_required)
        } else {
            try {
                // A null path does nothing, and an empty indices makes indices[0] throw into the
                // last catch, which only prints the trace.
                val path = models[indices[0]].path
                if (path != null) {
                    val fileDescriptor = ParcelFileDescriptor.open(
                        File(path),
                        ParcelFileDescriptor.MODE_READ_ONLY
                    )
                    // use closes the descriptor even when Pdfium throws, so a rejected password
                    // still releases the file.
                    fileDescriptor.use {
                        // opening the document checks the typed password
                        val pdfiumCore = PdfiumCore(uiActivity)
                        val document = pdfiumCore.newDocument(it, passwordInput?.text.toString())
                        pdfiumCore.closeDocument(document)
                    }
                    // onClick runs on the UI thread, so runOnUiThread executes the task at once,
                    // before this method returns.
                    uiActivity.runOnUiThread(
                        MergeProgressTask(models,indices,tool,passwordInput,titleView,activity,dialogUtils,messageView)
                    )
                }
            } catch (e: IOException) {
                // Any IOException, whether from opening the file or from Pdfium refusing the
                // password, is shown as a wrong password.
                uiActivity.runOnUiThread(
                    Runnable {
                        passwordInput?.error = activity.getString(R.string.password_wrong)
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
