/*
 * Reacts to the outcome of a save. On success, while the activity is resumed, it shows a toast,
 * clears the edit flag, asks the media scanner to index the file on older Android versions, then
 * opens the file-created screen with details of the result and finishes. A failure is routed by
 * resultCode: 1 restores the progress UI and shows an error dialog, while -1 restores the UI,
 * appends a null entry to the image list and shows a toast. Any other code is ignored.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SaveFileCallbacks
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.filecreate.FileCreatedActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import java.io.File

fun applySaveCallbacks(callbacks: SaveFileCallbacks, activity: SaveFileActivity) {
    if (callbacks.isSuccess) {
        // A success reported while the activity is not resumed leaves it on this screen with no
        // toast and no navigation.
        if (activity.isResumed) {
            Toast.makeText(
                activity,
                activity.getString(2132017685),
                Toast.LENGTH_SHORT
            ).show()
            if (activity.imageEdited) activity.preferenceAdapter.putBoolean(
                "IS_REWARDED_AD_REWARD",
                false
            )
            activity.imageEdited = false
            // Refresh folder
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && callbacks.filePath != null) {
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val file = File(callbacks.filePath)
                val uri = Uri.fromFile(file)
                intent.data = uri
                activity.sendBroadcast(intent)
            }
            val intent = Intent(activity, FileCreatedActivity::class.java)
            intent.putExtra("file_path", callbacks.filePath)
            intent.putExtra("is_encrypted", callbacks.isEncrypted)
            intent.putExtra("isExtract", activity.appendImages)
            intent.putExtra("is_purchased", PhUtils.isUserPremium())
            intent.putExtra(
                "image_path",
                if (activity.images != null) activity.images!![0]?.realPath else null
            )
            intent.putExtra("page_count", if (activity.images != null) activity.images!!.size else null)
            intent.putExtra("is_ad_shown", false)
            PhUtils.shouldShowNativeAds(activity)
            activity.startActivity(intent)
            activity.finish()
        }
    } else {
        when (callbacks.resultCode) {
            1 -> {
                resetProgressUi(activity)
                Utils.showErrorDialog(activity)
            }

            -1 -> {
                resetProgressUi(activity)
                // Unless the screen was opened with is_page_extract, a null entry is appended at
                // the end of the list before the adapter is handed the list again.
                if (!activity.intent.getBooleanExtra("is_page_extract", false))
                    activity.images!!.add(activity.images!!.size, null)
                activity.imagesAdapter?.mediaList = activity.images!!
                activity.imagesAdapter?.notifyDataSetChanged()
                Toast.makeText(
                    activity,
                    activity.getString(2132017663),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
