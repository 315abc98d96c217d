/*
 * Opens the crop screen for the activity's current images, passing the whole list as the IMAGES
 * extra with request code 8. A list of exactly one item only shows a short toast instead, and an
 * empty or null list does nothing.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.content.Intent
import android.util.Log
import android.widget.Toast
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.crop.CropActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.SingleClickListener

class CropClickListener(private val activity: SaveFileActivity) : SingleClickListener() {
    override fun onSingleClick() {
        activity.images?.let {
            if (it.size == 1) {
                // Cancels any toast still on screen, so repeated clicks replace the message rather
                // than stacking new ones behind it.
                if (activity.toast != null) {
                    activity.toast!!.cancel()
                }
                activity.toast = Toast.makeText(
                    activity, activity.getString(2132017628),
                    Toast.LENGTH_SHORT
                )
                activity.toast!!.show()
            } else if (it.size != 0) {
                Log.d("SaveFileActivitss", "mImagesSize ${activity.images?.size}")
                val intent = Intent(activity, CropActivity::class.java)
                intent.putParcelableArrayListExtra("IMAGES", activity.images)
                activity.startActivityForResult(intent, 8)
            }
        }
    }
}
