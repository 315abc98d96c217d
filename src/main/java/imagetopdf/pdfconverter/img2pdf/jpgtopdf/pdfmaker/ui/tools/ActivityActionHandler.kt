package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import android.content.Intent
import androidx.lifecycle.Observer
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.filecreate.FileCreatedSplit
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

/**
 * Results of the reorder screen's view model: kind 0 is the merged file's path, any other kind the
 * paths of the split parts; both open the created-file screen for request 23. A merge that failed
 * (null) ends the wait with a message instead.
 */
class ActivityActionHandler(private val activity: MergeReorderActivity, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (kind == 0) {
            if (value == null) {
                activity.dialogUtils.loadingDialog?.run { if (isShowing) dismiss() }
                Utils.showSnackbar(activity, R.string.failed_msg)
                return
            }
            activity.showMergedFile(value as String)
            return
        }
        @Suppress("UNCHECKED_CAST")
        val paths = value as ArrayList<String>
        activity.dialogUtils.loadingDialog?.run { if (isShowing) dismiss() }
        val intent = Intent(activity, FileCreatedSplit::class.java)
        intent.putExtra("file_paths", paths)
        intent.putExtra("is_purchased", PhUtils.isPremiumUser())
        intent.putExtra("is_ad_shown", false)
        PhUtils.onFileCreated(activity)
        activity.startActivityForResult(intent, 23)
    }
}
