/*
 * Receives the decoded image from BitmapLoadingWorkerTask for SignatureCropActivity, rotates it by
 * the angle the task reports and hands it to the activity's crop view. The progress dialog that
 * the activity shows before starting the task is dismissed here whether or not decoding produced a
 * bitmap.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit

import android.graphics.Bitmap
import android.graphics.Matrix

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.cropper.BitmapLoadingWorkerTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivitySignatureCropBinding

class ImageLoadListener(private val activity: SignatureCropActivity) : BitmapLoadingWorkerTask.OnSetImageUriCompleteListener {
    override fun onBitmapLoaded(result: BitmapLoadingWorkerTask.Result) {
        // When decoding fails, the crop view keeps whatever it showed before, and only the dialog
        // is closed.
        if (result.bitmap != null) {
            (activity.binding as ActivitySignatureCropBinding).cropImageView.rotationOffset = 0f
            (activity.binding as ActivitySignatureCropBinding).cropImageView.setAutoScanEnable(false)
            val matrix = Matrix()
            matrix.postRotate(result.degreesRotated.toFloat())
            // The rotation is baked into a new bitmap, so a 90 or 270 degree turn swaps its sides:
            // for example, a 400x300 source rotated 90 degrees becomes 300x400, with filtering on.
            val rotatedBitmap = Bitmap.createBitmap(result.bitmap, 0, 0, result.bitmap.width, result.bitmap.height, matrix, true)
            (activity.binding as ActivitySignatureCropBinding).cropImageView.setImageToCrop(rotatedBitmap)
            (activity.binding as ActivitySignatureCropBinding).cropImageView.refreshCrop()
        }
        activity.dialogUtils.dismissProgressDialog()

    }
}
