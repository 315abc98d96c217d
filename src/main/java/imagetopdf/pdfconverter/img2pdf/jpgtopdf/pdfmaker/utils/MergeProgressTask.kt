/*
 * Advances the merge password queue after a password has been accepted. The head model keeps the
 * typed password and its index leaves the queue. The dialog then moves on to the next protected
 * file or, when none remain, passes models to the reorder screen and closes. It edits views, so it
 * must run on the UI thread.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.app.Activity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.MergeCallback
import java.io.File

class MergeProgressTask(private val models: ArrayList<MergeModel>,
                        private val indices: ArrayList<Int>,
                        private val tool: MergeCallback,
                        private val passwordInput: AppCompatEditText?,
                        private val titleView: AppCompatTextView?,
                        private val activity: Activity,
                        private val dialogUtils: DialogUtils,
                        private val messageView: AppCompatTextView?) : Runnable {

    override fun run() {
        val mergeModel = models[indices[0]]
        val pass = passwordInput?.text.toString()
        val mergeToolActivity = tool.activity
        val adapter = mergeToolActivity.adapter
        val password = passwordInput?.text.toString()
        // The password is stored on the model before the field is cleared below; clearing first
        // would store an empty string.
        mergeModel.password = password
        models[indices[0]]=mergeModel
        // Removing the head makes the next protected file index 0, both here and for
        // MergePdfClickListener's next check.
        indices.removeAt(0)
        passwordInput?.text?.clear()
        if (indices.size > 0) {
            // Example: with indices [2, 5] before the run, one index remains and the title shows
            // the count 1.
            titleView?.setText(this.activity.getString(R.string.loading) +" ( ${indices.size} "+activity.getString(R.string.ic) + " )")
            val filePath = models[indices[0]].path
            if (filePath != null) {
                messageView?.setText(
                    HtmlCompat.fromHtml(
                        "<font color=\"" + ContextCompat.getColor(activity, R.color.colorPink) + "\"> <b>" + File(filePath).nameWithoutExtension + "</b></font> " + this.activity.getString(R.string.pass_protected),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                )
            }
        } else {
            // openReorder receives the whole models list, not only the entries that were in the
            // queue.
            mergeToolActivity.openReorder(models)
            dialogUtils.passwordDialog?.dismiss()
        }
    }
}
