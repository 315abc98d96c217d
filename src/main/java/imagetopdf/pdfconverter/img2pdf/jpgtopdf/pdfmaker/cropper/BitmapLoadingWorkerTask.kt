package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.cropper

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log

/**
 * Loads the picture at [uri] off the main thread, scaled to the screen, with its EXIF turn, and hands the result to
 * [listener] on the main thread. An activity that is finishing by then gets nothing.
 */
class BitmapLoadingWorkerTask(
    private val activity: Activity,
    private val uri: Uri,
    private val listener: OnSetImageUriCompleteListener
) {

    /** [bitmap] as decoded (null when it could not be read) and the clockwise turn it still needs. */
    class Result(@JvmField val bitmap: Bitmap?, @JvmField val degreesRotated: Int)

    fun interface OnSetImageUriCompleteListener {
        fun onBitmapLoaded(result: Result)
    }

    fun execute() {
        Thread {
            val result = try {
                val metrics = activity.resources.displayMetrics
                val decoded = BitmapUtils.decodeSampledBitmap(activity, uri, metrics.widthPixels, metrics.heightPixels)
                val rotated = BitmapUtils.rotateBitmapByExif(decoded.bitmap, activity, uri)
                Result(rotated.bitmap, rotated.degrees)
            } catch (e: Exception) {
                Log.e("BitmapLoadingWorkerTask", "cannot load $uri", e)
                Result(null, 0)
            }
            activity.runOnUiThread {
                if (!activity.isFinishing) listener.onBitmapLoaded(result)
            }
        }.start()
    }
}
