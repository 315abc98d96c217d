/*
 * Opens the images grid, SaveFileActivity, with pictures and follows the screen it starts for a
 * result. The test launches that screen with the exact intent the grid built, runs it to the end
 * and hands its result code and intent back through receiveResult, as the platform would. The
 * grid's images list is then checked. One flow crops the first picture and checks that only that
 * entry changes; the other edits a picture, adds a date through a faked calendar result and checks
 * that the grid holds the saved file.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.edit

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.xiaopo.flying.sticker.StickerView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.smartCropper.view.CropImageView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.crop.CropActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.ImageEditActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.SaveFileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The crop and the editor opened from the images grid, their results back in the grid. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class EditGridTest {

    @Before
    fun setUp() = EditTestImages.forgetEarlierTests()

    @After
    fun tearDown() = EditTestImages.closeAll()

    private fun openGrid(vararg media: LocalMedia): SaveFileActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SaveFileActivity::class.java)
            .putParcelableArrayListExtra("IMAGES", arrayListOf(*media))
        return EditTestImages.launch(SaveFileActivity::class.java, intent)
    }

    @Test
    fun cropFromTheGridReplacesTheCroppedPictureOnly() {
        val a = EditTestImages.picture("grid_a.png", 200, 160, 40, 30, 160, 130, Color.RED)
        val b = EditTestImages.picture("grid_b.png", 100, 100, 0, 0, 50, 50, Color.BLUE)
        val grid = openGrid(a, b)
        // Clicking the preview starts CropActivity for a result, and nextStartedActivityForResult
        // hands that request to the test.
        grid.findViewById<View>(R.id.preview_image).performClick()
        val started = shadowOf(grid).nextStartedActivityForResult
        assertEquals(CropActivity::class.java.name, started.intent.component!!.className)

        val crop = EditTestImages.launch(CropActivity::class.java, started.intent)
        val view = crop.findViewById<CropImageView>(R.id.cropImageView)
        EditTestImages.waitFor("first picture") { view.bitmap != null }
        // Corner points are in picture pixels, so (40,30) to (160,130) cuts 120 by 100.
        view.setCropPoints(arrayOf(Point(40, 30), Point(160, 30), Point(160, 130), Point(40, 130)))
        crop.findViewById<View>(R.id.saveTv).performClick()
        EditTestImages.waitFor("crop done") { crop.isFinishing }
        shadowOf(grid).receiveResult(started.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

        val images = grid.images!!
        // The grid's list ends with a null entry after the two pictures.
        assertEquals(3, images.size)
        assertNull(images[2])
        val cut = BitmapFactory.decodeFile(images[0]!!.cutPath)
        assertEquals(120, cut.width)
        assertEquals(100, cut.height)
        // The second picture keeps its path and has no cut.
        assertNull(images[1]!!.cutPath)
        assertEquals(b.realPath, images[1]!!.realPath)
    }

    @Test
    fun editFromTheGridReplacesThePictureWithTheEditedOne() {
        val a = EditTestImages.picture("grid_edit.png", 300, 300, 0, 0, 0, 0, Color.WHITE)
        val original = a.realPath
        val grid = openGrid(a)
        val list = grid.findViewById<RecyclerView>(R.id.file_list)
        // Laid out by hand so that the first row's holder exists.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // The view clicked inside that row is looked up by a numeric id.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(2131362712).performClick()
        val started = shadowOf(grid).nextStartedActivityForResult
        assertEquals(ImageEditActivity::class.java.name, started.intent.component!!.className)

        val editor = EditTestImages.launch(ImageEditActivity::class.java, started.intent)
        EditTestImages.waitFor("picture shown") { editor.binding.pdfimageEdit.drawable is BitmapDrawable }
        editor.findViewById<View>(R.id.laytext).performClick()
        val calendar = shadowOf(editor).nextStartedActivityForResult
        // The calendar is not run; its result is given directly, with the date_text and text_color
        // keys the calendar returns.
        shadowOf(editor).receiveResult(calendar.intent, Activity.RESULT_OK,
            Intent().putExtra("date_text", "15-01-2024").putExtra("text_color", "#406ec6"))
        EditTestImages.waitFor("date added") { editor.findViewById<StickerView>(R.id.stickers_img_edit).stickerCount == 1 }
        editor.findViewById<View>(R.id.btn_save_edit).performClick()
        EditTestImages.waitFor("saved") { editor.isFinishing }
        shadowOf(grid).receiveResult(started.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)

        val edited = grid.images!![0]!!
        // The saved picture is read from cutPath when it is set, else from realPath, and that path
        // must differ from the original file.
        val saved = BitmapFactory.decodeFile(edited.cutPath ?: edited.realPath)
        assertTrue((edited.cutPath ?: edited.realPath) != original)
        // More than 30 pixels of the date's colour show that the sticker was drawn into the saved
        // picture.
        assertTrue(EditTestImages.count(saved, Color.parseColor("#406ec6")) > 30)
    }
}
