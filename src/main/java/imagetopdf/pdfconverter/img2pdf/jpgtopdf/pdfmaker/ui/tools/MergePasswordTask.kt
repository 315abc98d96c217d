/*
 * Either sends the merge selection straight to reordering or opens a modal dialog for the locked
 * files. Both lists come in untyped and are read as MergeModel and Int lists. The OK step,
 * MergePdfClickListener, gets the same lists, the title and message views and the screen's
 * DialogUtils, which keeps the dialog as passwordDialog.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.DialogMergeLoaderBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.MergePdfClickListener
import java.io.File

/**
 * The merge button's next step, on the UI thread: with no locked file left ([lockedPositions]
 * empty) the selection goes to reordering; otherwise a dialog asks for each locked file's password
 * in turn (MergePdfClickListener checks it, MergeProgressTask moves on).
 */
class MergePasswordTask(
    private val lockedPositions: ArrayList<Any>,
    private val activity: ToolsSelectionActivity,
    private val models: ArrayList<Any>
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        val selection = models as ArrayList<MergeModel>
        val indices = lockedPositions as ArrayList<Int>
        if (indices.isEmpty()) {
            activity.openReorder(selection)
            return
        }
        val binding = DialogMergeLoaderBinding.inflate(activity.layoutInflater)
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back and outside taps leave the dialog open, so it can only be left through Cancel or
        // OK.
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With three locked positions the title is the loading string, then "( 3 ", the ic string
        // and " )".
        binding.tvTitle.text = activity.getString(R.string.loading) + " ( ${indices.size} " + activity.getString(R.string.ic) + " )"
        // The message names the file at the first locked position; a null path gives an empty
        // name. The colour int goes into the font tag as a decimal number.
        binding.tvMessage.text = HtmlCompat.fromHtml(
            "<font color=\"" + ContextCompat.getColor(activity, R.color.colorPink) + "\"> <b>" +
                File(selection[indices[0]].path ?: "").nameWithoutExtension + "</b></font> " +
                activity.getString(R.string.pass_protected),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        binding.btnCancel.setOnClickListener { dialog.dismiss() }
        binding.btnOk.setOnClickListener(
            MergePdfClickListener(
                binding.etPassword, activity, selection, indices, activity, MergeCallback(activity),
                binding.tvTitle, activity.dialogUtils, binding.tvMessage
            )
        )
        // Stored before show(), so code holding this DialogUtils can reach the open dialog.
        activity.dialogUtils.passwordDialog = dialog
        dialog.show()
        // Set after show(), so the dialog spans the full width and its height fits the content.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
