/*
 * Runs one of two jobs by kind: kinds 0 and 1 show the progress dialog on a
 * ToolsSelectionActivity, and any other kind clears a SplitActivity's TempSplit cache folder and
 * Glide's disk cache. Each branch casts activity, so a kind that does not match the activity
 * throws ClassCastException.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import com.bumptech.glide.Glide
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import java.io.File

class ToolsCleanupTask(
    private val activity: NewBaseActivity<*>,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val toolsActivity = activity as ToolsSelectionActivity
                toolsActivity.dialogUtils.showProgressDialog(toolsActivity)
            }
            1 -> {
                val toolsActivity = activity as ToolsSelectionActivity
                toolsActivity.dialogUtils.showProgressDialog(toolsActivity)
            }
            else -> {
                val splitActivity = activity as SplitActivity
                File(splitActivity.cacheDir, "TempSplit").deleteRecursively()
                // must run on a background thread
                Glide.get(splitActivity).clearDiskCache()
            }
        }
    }
}
