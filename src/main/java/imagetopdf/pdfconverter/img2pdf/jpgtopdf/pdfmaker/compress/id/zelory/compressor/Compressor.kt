package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.compress.id.zelory.compressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The app's image compressor: decodes an image file, turns it upright by its EXIF orientation and
 * writes it again in [compressFormat] at [quality] into [destinationDirectoryPath]. The image keeps
 * its size, so each PDF page gets the picture at full resolution.
 */
class Compressor(context: Context) {
    var destinationDirectoryPath: String = context.cacheDir.path + File.separator + "images"
    var quality: Int = 80
    var compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG

    @Throws(IOException::class)
    fun compressToFile(imageFile: File, compressedFileName: String): File {
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
            ?: throw IOException("cannot decode ${imageFile.path}")
        val degrees = when (ExifInterface(imageFile.absolutePath)
            .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        val upright = if (degrees == 0f) bitmap else Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees) }, true
        )
        val dir = File(destinationDirectoryPath)
        if (!dir.exists()) dir.mkdirs()
        val out = File(dir, compressedFileName)
        FileOutputStream(out).use { upright.compress(compressFormat, quality, it) }
        if (upright !== bitmap) upright.recycle()
        bitmap.recycle()
        return out
    }
}
