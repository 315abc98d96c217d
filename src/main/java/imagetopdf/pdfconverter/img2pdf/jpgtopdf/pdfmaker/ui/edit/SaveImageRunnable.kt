/*
 * Writes the edited image to a timestamped PNG in app-private storage, then hands the file to
 * SetResultRunnable on the UI thread. The bitmap comes from the pdfimageEdit drawable and is
 * written through stickersImgEdit.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit

import android.graphics.drawable.BitmapDrawable

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityImageEditBinding

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class SaveImageRunnable(private val activity: ImageEditActivity) : Runnable {
    override fun run() {
        // The pattern yields a 14-digit name, so two saves within the same second get the same
        // file name.
        val now = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val file = File(activity.filesDir, "$now.png")
        (activity.binding as ActivityImageEditBinding).stickersImgEdit.saveBitmap(
            ((activity.binding as ActivityImageEditBinding).pdfimageEdit.drawable as BitmapDrawable).bitmap,
            file
        )
        activity.runOnUiThread(SetResultRunnable(activity, file))
    }
}
