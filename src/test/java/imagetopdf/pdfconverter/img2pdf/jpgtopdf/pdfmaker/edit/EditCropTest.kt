/*
 * Runs CropActivity over pictures drawn by EditTestImages and checks the saved cuts by their size
 * and pixel colours. Each test opens the screen with an IMAGES list and waits until the crop view
 * holds its bitmap. It then sets the corners by touch or by setCropPoints, presses save, waits for
 * the activity to finish and decodes the cutPath of the returned LocalMedia. The cases are a
 * four-corner crop, a quarter turn, a slanted frame that is straightened, and back, which returns
 * a cancel.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.edit

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.os.SystemClock
import android.view.MotionEvent
import com.luck.picture.lib.entity.LocalMedia
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.smartCropper.view.CropImageView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.crop.CropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics give real bitmap pixels, which the colour checks need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class EditCropTest {

    @After
    fun tearDown() = EditTestImages.closeAll()

    @Before
    fun setUp() = EditTestImages.forgetEarlierTests()

    private fun open(vararg media: LocalMedia?): CropActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CropActivity::class.java)
            .putParcelableArrayListExtra("IMAGES", arrayListOf(*media))
        return EditTestImages.launch(CropActivity::class.java, intent)
    }

    @Test
    fun fourPointCropReturnsTheStraightenedArea() {
        // a red block on a white picture, framed by a slanted quadrilateral that leans 10 px
        val media = EditTestImages.picture("crop.png", 200, 160, 40, 30, 160, 130, Color.RED)
        val activity = open(media, null)
        val crop = activity.findViewById<CropImageView>(R.id.cropImageView)
        // Drags and size sums read the view's bitmap, so the test waits until the view has one.
        EditTestImages.waitFor("picture loaded") { crop.bitmap != null }
        // each corner dragged by finger from the picture's corner onto the block's
        val corners = listOf(Point(0, 0) to Point(40, 30), Point(200, 0) to Point(160, 30),
            Point(200, 160) to Point(160, 130), Point(0, 160) to Point(40, 130))
        for ((from, to) in corners) drag(crop, from, to)
        // Reading the corners back in picture pixels confirms that drag maps picture points onto
        // the screen the same way the view maps them back.
        assertEquals(corners.map { it.second }, crop.cropPoints.toList())
        activity.findViewById<android.view.View>(R.id.saveTv).performClick()
        EditTestImages.waitFor("crop done") { activity.isFinishing }

        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val images = result.getParcelableArrayListExtra<LocalMedia>("IMAGES")!!
        // One image comes back, although two entries were sent and the second was null.
        assertEquals(1, images.size)
        val cropped = BitmapFactory.decodeFile(images[0].cutPath)
        // Corners (40,30) to (160,130) give 160 - 40 = 120 by 130 - 30 = 100.
        assertEquals(120, cropped.width)
        assertEquals(100, cropped.height)
        // all of the cut picture is the red block
        assertTrue(EditTestImages.count(cropped, Color.RED) > cropped.width * cropped.height * 95 / 100)
    }

    /** Drags by finger on the crop view, from and to points given in the picture's pixels (fitted, centred, padded). */
    private fun drag(view: CropImageView, from: Point, to: Point) {
        // Mirrors how the view fits the bitmap: one scale for both axes, the smaller of the two
        // fits, with the leftover space split evenly. For a 1080 by 1500 content area and a 200 by
        // 160 picture, scale = min(5.4, 9.375) = 5.4, left = paddingLeft and top = paddingTop +
        // (1500 - 864) / 2 = paddingTop + 318. Picture point (40, 30) then lands at (paddingLeft +
        // 216, paddingTop + 480).
        val bmp = view.bitmap
        val w = view.width - view.paddingLeft - view.paddingRight
        val h = view.height - view.paddingTop - view.paddingBottom
        val scale = minOf(w / bmp.width.toFloat(), h / bmp.height.toFloat())
        val left = view.paddingLeft + (w - bmp.width * scale) / 2
        val top = view.paddingTop + (h - bmp.height * scale) / 2
        val t = SystemClock.uptimeMillis()
        // Sends DOWN at the start, then MOVE and UP at the end, 20 ms apart and sharing one down
        // time; each event is recycled once dispatched.
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to).forEachIndexed { i, (action, p) ->
            val e = MotionEvent.obtain(t, t + i * 20L, action, left + p.x * scale, top + p.y * scale, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
        }
    }

    @Test
    fun turnedPictureIsCutTurned() {
        // red block in the top-left corner; a quarter turn clockwise puts it top-right
        val media = EditTestImages.picture("turn.png", 200, 160, 0, 0, 50, 50, Color.RED)
        val activity = open(media)
        val crop = activity.findViewById<CropImageView>(R.id.cropImageView)
        EditTestImages.waitFor("picture loaded") { crop.bitmap != null }
        activity.findViewById<android.view.View>(R.id.rotateTv).performClick()
        activity.findViewById<android.view.View>(R.id.saveTv).performClick()
        EditTestImages.waitFor("crop done") { activity.isFinishing }

        val out = BitmapFactory.decodeFile(shadowOf(activity).resultIntent.getParcelableArrayListExtra<LocalMedia>("IMAGES")!![0].cutPath)
        // The quarter turn swaps the sides, so 200 by 160 becomes 160 by 200.
        assertEquals(160, out.width)
        assertEquals(200, out.height)
        assertTrue(EditTestImages.near(out.getPixel(out.width - 10, 10), Color.RED))
        assertTrue(EditTestImages.near(out.getPixel(10, 10), Color.WHITE))
    }

    @Test
    fun slantedFrameIsStraightenedToItsBoundingSize() {
        val media = EditTestImages.picture("slant.png", 200, 160, 0, 0, 200, 80, Color.BLUE)
        val activity = open(media)
        val crop = activity.findViewById<CropImageView>(R.id.cropImageView)
        EditTestImages.waitFor("picture loaded") { crop.bitmap != null }
        // top edge on the blue half, bottom edge on the white half; the quadrilateral leans to the right
        crop.setCropPoints(arrayOf(Point(20, 20), Point(120, 20), Point(140, 140), Point(40, 140)))
        activity.findViewById<android.view.View>(R.id.saveTv).performClick()
        EditTestImages.waitFor("crop done") { activity.isFinishing }

        val out = BitmapFactory.decodeFile(shadowOf(activity).resultIntent.getParcelableArrayListExtra<LocalMedia>("IMAGES")!![0].cutPath)
        assertEquals(120, out.width)
        assertEquals(120, out.height)
        // straightened: the top half is blue right across, the bottom half white right across
        for (x in listOf(5, 60, 115)) {
            assertTrue(EditTestImages.near(out.getPixel(x, 20), Color.BLUE))
            assertTrue(EditTestImages.near(out.getPixel(x, 110), Color.WHITE))
        }
    }

    @Test
    fun backLeavesThePicturesAsTheyWere() {
        val media = EditTestImages.picture("back.png", 100, 100, 0, 0, 50, 50, Color.RED)
        val activity = open(media, null)
        EditTestImages.waitFor("picture loaded") { activity.findViewById<CropImageView>(R.id.cropImageView).bitmap != null }
        activity.findViewById<android.view.View>(R.id.backIv).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // No cutPath is set on the media given in, so nothing was cut.
        assertNull(media.cutPath)
    }
}
