/*
 * Re-crops picked images in the background and publishes the resulting list through LiveData.
 * cropImages is the entry point: it replaces job and launches cropImagesAsync, which walks the
 * input list on the IO dispatcher. For each position that has an entry in cropPointMap and whose
 * image has crop points, it decodes the source at screen-scaled size, rotates it, and passes it to
 * a CropImageView to get four corners. It then masks that quadrilateral, straightens it into a
 * rectangle with a perspective matrix and a bitmap mesh, and writes the result into a time-stamped
 * folder under filesDir. Other entries pass through unchanged, and the final list is posted to
 * images, which callers observe through imagesLiveData.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.crop

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.luck.picture.lib.entity.LocalMedia
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.cropper.BitmapLoadingWorkerTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.cropper.BitmapUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.smartCropper.view.CropImageView
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds the list from the latest crop run that finished. It is written only from the
     * background with postValue.
     */
    private val images = MutableLiveData<ArrayList<LocalMedia>>()
    /**
     * Refers to the same LiveData object as images, so observers of this property get every list
     * posted by cropImagesAsync.
     */
    val imagesLiveData: MutableLiveData<ArrayList<LocalMedia>> = images
    /**
     * Parent job for the current crop run. It is lateinit and assigned only in cropImages, so
     * cropImagesAsync must not be called before cropImages has set it.
     */
    lateinit var job: CompletableJob

    /**
     * Target decode width and height, fixed once in init and passed to decodeSampledBitmap for
     * every image.
     */
    val screenWidth: Int
    val screenHeight: Int

    init {
        val displayMetrics = application.resources.displayMetrics

        // Decode size is scaled down to density-independent pixels on high-density screens
        val density = displayMetrics.density
        // Example: density 2.75 with 1080x2340 pixels gives a ratio of about 0.3636, so
        // screenWidth is 392 and screenHeight is 850 after truncation. A density of 1 or lower
        // keeps the raw pixel sizes.
        var ratio = 1.0
        if (density > 1) {
            ratio = (1 / density).toDouble()
        }
        screenWidth = (displayMetrics.widthPixels * ratio).toInt()
        screenHeight = (displayMetrics.heightPixels * ratio).toInt()
    }

    /**
     * Builds the output list in input order. Crop results replace their entries, and the list is
     * posted once the whole loop is done.
     */
    private suspend fun cropImagesAsync(mImagesPath: ArrayList<LocalMedia>, cropPointMap: HashMap<Int, LocalMedia>?) {
        // The block runs with job as its Job and returns tmpImages. If job is cancelled,
        // withContext throws instead of returning, so the postValue below is never reached.
        val croppedImages = withContext(job + Dispatchers.IO) {
            // The folder name holds year, month, day, hour, minute and second, so runs that produce the
            // same name share the folder. mkdir creates only this one level under filesDir.
            val tempDir =
                File("${getApplication<Application>().filesDir}/${SimpleDateFormat("yyyyMMddHHmmss").format(Date())}")
            // If the folder already exists, it is reused as is. Same-named files in it are
            // overwritten further down.
            if (!tempDir.exists()) {
                tempDir.mkdir()
            }

            val tmpImages = ArrayList<LocalMedia>()
            // idx is the 0-based position used as the key into cropPointMap. i is its 1-based
            // form, used only for the output file name.
            mImagesPath.forEachIndexed { idx, image ->
                val i = idx+1
                // The output takes the LocalMedia stored in cropPointMap (srcMedia), not image, so
                // the map's object is what gets updated and added.
                if (cropPointMap?.containsKey(idx) == true) {
                    if (image.cropPoints != null) {
                        cropPointMap[idx]!!.let { srcMedia ->
                            var cropPath: String? = ""

                            val context = getApplication<Application>()

                            val cropImage = CropImageView(context, null)
                            // Takes realPath first, then path, then originalPath. If all three are
                            // null, the !! throws, and nothing in this lambda catches it.
                            val path = (srcMedia.realPath ?: srcMedia.path ?: srcMedia.originalPath)!!
                            // Content URIs are decoded directly. Any other string is first
                            // resolved to a file and wrapped as a FileProvider URI.
                            val result = if (Uri.parse(path).scheme == "content") {
                                val rotateResult = BitmapUtils.rotateBitmapByExif(
                                    BitmapUtils.decodeSampledBitmap(
                                        context,
                                        Uri.parse(path),
                                        screenWidth,
                                        screenHeight
                                    ).bitmap,
                                    context,
                                    Uri.parse(path)
                                )
                                Uri.parse(path)
                                BitmapLoadingWorkerTask.Result(rotateResult.bitmap, rotateResult.degrees)
                            } else {
                                // Resolve the real file path through the media store; "null" means no cursor was returned
                                val filePath: String? = try {
                                    val cursor = context.contentResolver.query(Uri.parse(path), arrayOf(
                                        MediaStore.Images.Media.DATA), null, null, null)
                                    if (cursor != null) {
                                        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                                        cursor.moveToFirst()
                                        cursor.getString(columnIndex)
                                    } else {
                                        "null"
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                                // Picks the file behind the URI. If the media store returned a
                                // path, that file is used. If no cursor came back ("null"), the
                                // path string itself is used as a file. If the query threw, the
                                // path is placed under the app's data directory. All three go
                                // through the same provider authority.
                                val fileUri = if (filePath != null) {
                                    if (filePath == "null") {
                                        FileProvider.getUriForFile(
                                            context,
                                            "imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.providers",
                                            File(path)
                                        )
                                    } else {
                                        FileProvider.getUriForFile(
                                            context,
                                            "imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.providers",
                                            File(filePath)
                                        )
                                    }
                                } else {
                                    FileProvider.getUriForFile(
                                        context,
                                        "imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.providers",
                                        File("/data/user/0/imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker/$path")
                                    )
                                }

                                // Decodes at most about screenWidth x screenHeight from the
                                // provider URI. The rotation degrees travel with the bitmap in a
                                // Result, just as in the content branch.
                                val rotateResult = BitmapUtils.rotateBitmapByExif(
                                    BitmapUtils.decodeSampledBitmap(
                                        context,
                                        fileUri,
                                        screenWidth,
                                        screenHeight
                                    ).bitmap,
                                    context,
                                    fileUri
                                )
                                BitmapLoadingWorkerTask.Result(rotateResult.bitmap, rotateResult.degrees)
                            }

                            // If decoding yields no bitmap, this block is skipped. In that case
                            // the entry is neither updated nor added to tmpImages, so it is absent
                            // from the posted list.
                            result.bitmap?.let { bitmap ->
                                val matrix = Matrix()
                                // tempBitmap is a filtered copy of the decoded bitmap, turned by
                                // the degrees reported with it.
                                matrix.postRotate(result.degreesRotated.toFloat())
                                val tempBitmap = Bitmap.createBitmap(
                                    bitmap,
                                    0,
                                    0,
                                    bitmap.width,
                                    bitmap.height,
                                    matrix,
                                    true
                                )
                                // The view gets the turned image first, then the saved rotation
                                // angle, then the saved points. mCropPoints is read back
                                // afterwards, so the points used below are those the view holds
                                // after all three calls.
                                cropImage.setImageToCrop(tempBitmap)

                                cropImage.setmRotation(srcMedia.rotationAngle)
                                cropImage.setmRotation(true)

                                cropImage.setCropPoints(srcMedia.cropPoints)

                                var cropBitmap: Bitmap? = null
                                val points = cropImage.mCropPoints
                                // Masking and warping run only when the view reports exactly four
                                // valid points. Otherwise cropBitmap stays null and no file is
                                // written.
                                if(CropImageView.checkPoints(points) && points != null && points.size == 4) {
                                   try {
                                       // The input order of the corners does not matter, because
                                       // each one is assigned to a corner below by its position
                                       // relative to the centre.
                                       val corners = arrayListOf(
                                           PointF(points[0].x.toFloat(), points[0].y.toFloat()),
                                           PointF(points[1].x.toFloat(), points[1].y.toFloat()),
                                           PointF(points[3].x.toFloat(), points[3].y.toFloat()),
                                           PointF(points[2].x.toFloat(), points[2].y.toFloat()),
                                       )

                                       // Centre is the mean of the four corners. Example: (10,10),
                                       // (90,20), (95,80) and (5,90) give a centre of (50,50).
                                       val center = PointF()
                                       val pointSize = corners.size
                                       for (p in corners) {
                                           center.x += p.x / pointSize
                                           center.y += p.y / pointSize
                                       }

                                       val rsltMaps = HashMap<Int, PointF>()
                                       for (p in corners) {
                                           // Continuing the example: (10,10) becomes 0, (90,20)
                                           // becomes 1, (5,90) becomes 2 and (95,80) becomes 3. A
                                           // corner lying exactly on the centre's x or y keeps the
                                           // key -1. Two corners in the same quadrant overwrite
                                           // each other, and a missing key then throws at the !!
                                           // lookups, which the catch below turns into no crop.
                                           var index = -1
                                           if (p.x < center.x && p.y < center.y) {
                                               // top-left
                                               index = 0
                                           } else if (p.x > center.x && p.y < center.y) {
                                               // top-right
                                               index = 1
                                           } else if (p.x < center.x && p.y > center.y) {
                                               // bottom-left
                                               index = 2
                                           } else if (p.x > center.x && p.y > center.y) {
                                               // bottom-right
                                               index = 3
                                           }
                                           rsltMaps[index] = p
                                       }

                                       val cropBitmapRef = cropImage.bitmap
                                       cropBitmapRef?.let { sbm ->
                                           val bmpWidth = cropBitmapRef.width.toFloat()
                                           val bmpHeight = cropBitmapRef.height.toFloat()
                                           val bmpShowWidth = sbm.width.toFloat()
                                           val bmpShowHeight = sbm.height.toFloat()
                                           val ratioX = bmpWidth / bmpShowWidth
                                           val ratioY = bmpHeight / bmpShowHeight

                                           val left_top_x = (rsltMaps[0]!!.x * ratioX).toInt()
                                           val right_top_x = (rsltMaps[1]!!.x * ratioX).toInt()
                                           val left_bottom_x = (rsltMaps[2]!!.x * ratioX).toInt()
                                           val right_bottom_x = (rsltMaps[3]!!.x * ratioX).toInt()

                                           val left_top_y = (rsltMaps[0]!!.y * ratioY).toInt()
                                           val right_top_y = (rsltMaps[1]!!.y * ratioY).toInt()
                                           val left_bottom_y = (rsltMaps[2]!!.y * ratioY).toInt()
                                           val right_bottom_y = (rsltMaps[3]!!.y * ratioY).toInt()

                                           // The canvas is one pixel larger in each direction, so
                                           // a corner lying on the far edge of the bitmap still
                                           // falls inside it.
                                           val aWidth = cropBitmapRef.width + 1
                                           val aHeight = cropBitmapRef.height + 1

                                           // A new ARGB_8888 bitmap starts fully transparent, and
                                           // everything outside the quadrilateral stays that way.
                                           var dst = Bitmap.createBitmap(aWidth, aHeight, Bitmap.Config.ARGB_8888)

                                           // Mask the bitmap with the quadrilateral defined by the crop points
                                           val dstCanvas = Canvas(dst)
                                           val dstPaint = Paint()

                                           val dstPath = Path()
                                           dstPath.moveTo(left_top_x.toFloat(), left_top_y.toFloat())
                                           dstPath.lineTo(
                                               right_top_x.toFloat(),
                                               right_top_y.toFloat()
                                           )
                                           dstPath.lineTo(
                                               right_bottom_x.toFloat(),
                                               right_bottom_y.toFloat()
                                           )
                                           dstPath.lineTo(
                                               left_bottom_x.toFloat(),
                                               left_bottom_y.toFloat()
                                           )
                                           dstPath.close()
                                           // The path is filled opaque with the default paint.
                                           // Drawing the bitmap with SRC_IN then keeps its pixels
                                           // only where that fill is, masking the image to the
                                           // quadrilateral.
                                           dstCanvas.drawPath(dstPath, dstPaint)

                                           dstPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                                           dstCanvas.drawBitmap(cropBitmapRef, 0F, 0F, dstPaint)

                                           // The bounding box takes the smaller of the two left x
                                           // values and the two top y values, and the larger of
                                           // the two right x values and the two bottom y values.
                                           // In the example this gives Rect(5,10,95,90), which is
                                           // 90 wide and 80 high.
                                           val left =
                                               if (left_top_x > left_bottom_x) left_bottom_x else left_top_x
                                           val top =
                                               if (left_top_y > right_top_y) right_top_y else left_top_y
                                           val right =
                                               if (right_top_x > right_bottom_x) right_top_x else right_bottom_x
                                           val bottom =
                                               if (left_bottom_y > right_bottom_y) left_bottom_y else right_bottom_y
                                           val rsltRect = Rect(left, top, right, bottom)

                                           // Cuts dst down to the bounding box. A box reaching
                                           // outside dst makes createBitmap throw
                                           // IllegalArgumentException, which the catch below
                                           // absorbs.
                                           dst = Bitmap.createBitmap(
                                               dst,
                                               rsltRect.left,
                                               rsltRect.top,
                                               rsltRect.width(),
                                               rsltRect.height()
                                           )

                                           // Corner positions relative to the bounding rectangle
                                           val cutPoints = listOf(Point(), Point(), Point(), Point())
                                           // top-left
                                           cutPoints[0].x = if (left_top_x > left_bottom_x) left_top_x - left_bottom_x else 0
                                           cutPoints[0].y = if (left_top_y > right_top_y) left_top_y - right_top_y else 0
                                           // top-right
                                           cutPoints[1].x = if (right_top_x > right_bottom_x) rsltRect.width() else (rsltRect.width() - abs((right_bottom_x - right_top_x)))
                                           cutPoints[1].y = if (left_top_y > right_top_y) 0 else abs(left_top_y - right_top_y)
                                           // bottom-left
                                           cutPoints[2].x = if (left_top_x > left_bottom_x) 0 else abs(left_top_x - left_bottom_x)
                                           cutPoints[2].y = if (left_bottom_y > right_bottom_y) rsltRect.height() else (rsltRect.height() - abs((right_bottom_y - left_bottom_y)))
                                           // bottom-right
                                           cutPoints[3].x = if (right_top_x > right_bottom_x) (rsltRect.width() - abs(right_bottom_x - right_top_x)) else rsltRect.width()
                                           cutPoints[3].y = if (left_bottom_y > right_bottom_y) (rsltRect.height() - abs(right_bottom_y - left_bottom_y)) else rsltRect.height()
                                           // Logs the cut size and the corners in clockwise order
                                           // at error level, under the tag "stk".
                                           Log.e("stk", "${dst.width}x${dst.height}")
                                           Log.e(
                                               "stk",
                                               "cutPoints=${cutPoints[0]} ${cutPoints[1]} ${cutPoints[3]} ${cutPoints[2]} "
                                           )

                                           // Quad corners in clockwise order: top-left, top-right,
                                           // bottom-right, bottom-left. This matches the order of
                                           // the rectangle corners in src_pointArray.
                                           val dst_pointArray = floatArrayOf(
                                                   cutPoints[0].x.toFloat(),
                                                   cutPoints[0].y.toFloat(),
                                                   cutPoints[1].x.toFloat(),
                                                   cutPoints[1].y.toFloat(),
                                                   cutPoints[3].x.toFloat(),
                                                   cutPoints[3].y.toFloat(),
                                                   cutPoints[2].x.toFloat(),
                                                   cutPoints[2].y.toFloat()
                                           )
                                           // The four corners of the whole cut bitmap, in the same
                                           // clockwise order.
                                           val src_pointArray = floatArrayOf(
                                                   0.toFloat(),
                                                   0.toFloat(),
                                                   dst.width.toFloat(),
                                                   0.toFloat(),
                                                   dst.width.toFloat(),
                                                   dst.height.toFloat(),
                                                   0.toFloat(),
                                                   dst.height.toFloat()
                                           )
                                           val mMatrix = Matrix()
                                           // With four point pairs (8 floats shifted right by 1),
                                           // setPolyToPoly builds a perspective transform that
                                           // carries each quad corner onto the matching bitmap
                                           // corner. Its boolean result is not checked.
                                           mMatrix.setPolyToPoly(
                                                   dst_pointArray,
                                                   0,
                                                   src_pointArray,
                                                   0,
                                                   dst_pointArray.size shr 1
                                           )

                                           // The output keeps the cut bitmap's size. Because the
                                           // matrix is concatenated onto the canvas, everything
                                           // drawn after it is warped, which straightens the
                                           // quadrilateral to fill the frame.
                                           val dstBmp = Bitmap.createBitmap(dst.width, dst.height, Bitmap.Config.ARGB_8888)
                                           val canvas = Canvas(dstBmp)
                                           canvas.concat(mMatrix)
                                           val WIDTH = cropImage.meshWidth
                                           val HEIGHT = cropImage.meshHeight
                                           // A mesh of WIDTH x HEIGHT cells has
                                           // (WIDTH+1)*(HEIGHT+1) vertices, each stored as an x,y
                                           // pair in verts.
                                           val COUNT = (WIDTH + 1) * (HEIGHT + 1)
                                           val verts = FloatArray(2 * COUNT)

                                           val bmpZoomWidth = dst.width.toFloat()
                                           val bmpZoomHeight = dst.height.toFloat()

                                           // Spacing between mesh vertices. With a 90-pixel-wide
                                           // dst and a meshWidth of 10, column x sits at 9x.
                                           val ratioZoomX = bmpZoomWidth / cropImage.meshWidth
                                           val ratioZoomY = bmpZoomHeight / cropImage.meshHeight

                                           // Fills verts with an even, unwarped grid spanning dst.
                                           // The mesh itself does not bend the image; the canvas
                                           // matrix does the warping.
                                           for (y in 0..HEIGHT) {
                                               for (x in 0..WIDTH) {
                                                   val fx = x * ratioZoomX
                                                   val fy = y * ratioZoomY
                                                   val index = x * 2 + (HEIGHT + 1) * 2 * y
                                                   verts[index + 0] = fx
                                                   verts[index + 1] = fy
                                               }
                                           }

                                           // The null colors and zero offsets mean the mesh uses
                                           // only the vertex positions. Drawing through the
                                           // concatenated matrix produces the straightened result
                                           // in dstBmp.
                                           canvas.drawBitmapMesh(dst, WIDTH, HEIGHT, verts, 0, null, 0, null)
                                           cropBitmap = dstBmp
                                       }
                                   } catch (e: java.lang.Exception) {
                                       e.printStackTrace()
                                   }
                                }

                                // Files are named image_1, image_2 and so on by input position. An
                                // existing file with the same name in the folder is deleted first.
                                val filename = "image_$i"
                                cropPath = cropBitmap?.let {
                                    val cropFile = File(tempDir, "$filename.png")
                                    if (cropFile.exists()) cropFile.delete()
                                    try {
                                        val out = FileOutputStream(cropFile)
                                        // JPEG has no alpha channel, so the transparent area
                                        // outside the quad is not kept as transparency. A failed
                                        // write is printed, and no path is returned.
                                        val written = try {
                                            // Written at quality 100. The close in finally runs
                                            // even if compress or flush throws, and that exception
                                            // reaches the outer catch.
                                            val ok = it.compress(Bitmap.CompressFormat.JPEG, 100, out)
                                            out.flush()
                                            ok
                                        } finally {
                                            out.close()
                                        }
                                        if (written) cropFile.absolutePath else null
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                }
                                // The bitmaps are recycled only after the file write has finished,
                                // because compress still reads cropBitmap. They must not be used
                                // after this point.
                                cropBitmap?.recycle()
                                bitmap.recycle()
                                tempBitmap.recycle()

                                // Stores the written file path, or null when nothing was cropped
                                // or written. The checked flag and cropped angle are reset on the
                                // same object that is then added to the output.
                                srcMedia.setCutPath(cropPath)
                                srcMedia.setChecked(false)
                                srcMedia.setCroppedImageAngle(0.toFloat())

                                tmpImages.add(srcMedia)
                            }
                        }
                    } else {
                        // Entries whose own cropPoints are null are kept as given, even if the map
                        // has a key for them.
                        tmpImages.add(image)
                    }
                } else {
                    // Positions without a key in the map, or every position when the map is null,
                    // pass through unchanged.
                    tmpImages.add(image)
                }
            }
            tmpImages
        }
        // postValue is used because this runs off the main thread. If two values are posted before
        // the main thread runs, observers see only the later one.
        images.postValue(croppedImages)
    }

    /**
     * Starts a crop run over mImagesPath. The run is fire-and-forget; its result arrives only
     * through imagesLiveData.
     */
    fun cropImages(mImagesPath: ArrayList<LocalMedia>, cropPointMap: HashMap<Int, LocalMedia>?) {
        // Each call cancels and replaces job, so an earlier run does not post its own list.
        if (::job.isInitialized) job.cancel()
        job = Job()
        // The coroutine starts on Default, but the crop loop itself runs on IO under job, through
        // withContext in cropImagesAsync. Clearing the ViewModel cancels viewModelScope as well.
        viewModelScope.launch(Dispatchers.Default) {
            cropImagesAsync(mImagesPath, cropPointMap)
        }
    }
}
