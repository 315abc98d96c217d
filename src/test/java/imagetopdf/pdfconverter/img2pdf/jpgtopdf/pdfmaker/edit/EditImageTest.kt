/*
 * Drives ImageEditActivity and each tool it opens, then checks the saved picture's pixels. Drawing
 * runs in DrawActivity, whose result is handed back with receiveResult. Signature and text come
 * from dialogs found through ShadowDialog. The date and the background picker are faked by giving
 * their results directly, and the background then passes through SignatureCropActivity. Each test
 * that saves goes through save, which also checks that the position sent in as 3 comes back. The
 * last test cancels instead and checks that the file is unchanged byte for byte.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import android.graphics.Color
import android.graphics.Point
import androidx.core.content.FileProvider
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.github.gcacace.signaturepad.views.SignaturePad
import com.luck.picture.lib.entity.LocalMedia
import com.xiaopo.flying.sticker.StickerView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.CalendarActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.DrawActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.ImageEditActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.smartCropper.view.CropImageView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.SignatureCropActivity
import ja.burhanrashid52.photoeditor.DrawingView
import ja.burhanrashid52.photoeditor.PhotoEditorView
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class EditImageTest {

    @Before
    fun setUp() = EditTestImages.forgetEarlierTests()

    @After
    fun tearDown() = EditTestImages.closeAll()

    private fun openEditor(media: LocalMedia): ImageEditActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageEditActivity::class.java)
            .putExtra("LOCAL_ITEM", media).putExtra("SELECTED_POSITION", 3)
        val activity = EditTestImages.launch(ImageEditActivity::class.java, intent)
        // Tests start only once the image view holds a BitmapDrawable, which the later checks
        // read.
        EditTestImages.waitFor("picture shown") { activity.binding.pdfimageEdit.drawable is BitmapDrawable }
        return activity
    }

    /** A finger stroke through the given points on [view]. */
    private fun stroke(view: View, vararg points: Pair<Float, Float>) {
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // Events are 20 ms apart and share the down time t.
            val e = MotionEvent.obtain(t, t + i * 20L, action, x, y, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
        }
    }

    /**
     * Gives 11 evenly spaced points from start to end, both included: (0,0) to (100,50) gives
     * (0,0), (10,5) and so on up to (100,50).
     */
    private fun line(x0: Float, y0: Float, x1: Float, y1: Float) = (0..10).map { x0 + (x1 - x0) * it / 10 to y0 + (y1 - y0) * it / 10 }.toTypedArray()

    /** Saves in the editor and returns the media it hands back to the images grid. */
    private fun save(activity: ImageEditActivity): LocalMedia {
        activity.findViewById<View>(R.id.btn_save_edit).performClick()
        EditTestImages.waitFor("saved") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(3, shadowOf(activity).resultIntent.getIntExtra("position", -1))
        // !! fails the test if no local_media extra came back.
        return shadowOf(activity).resultIntent.getParcelableExtra("local_media")!!
    }

    /**
     * Reads cutPath when it is set, else realPath.
     */
    private fun savedPicture(media: LocalMedia) = BitmapFactory.decodeFile(media.cutPath ?: media.realPath)

    @Test
    fun drawnStrokeIsSavedInThePicturesOwnShapeAndUndoRemovesTheLastOne() {
        val editor = openEditor(EditTestImages.picture("draw.png", 300, 200, 0, 0, 0, 0, Color.WHITE))
        // Kept so that a later check can tell, by identity, when the drawn result has replaced the
        // shown bitmap.
        val shown = (editor.binding.pdfimageEdit.drawable as BitmapDrawable).bitmap
        editor.findViewById<View>(R.id.laypainter).performClick()
        val drawIntent = shadowOf(editor).nextStartedActivityForResult
        assertEquals(DrawActivity::class.java.name, drawIntent.intent.component!!.className)

        val draw = EditTestImages.launch(DrawActivity::class.java, drawIntent.intent)
        val editorView = draw.findViewById<PhotoEditorView>(R.id.photoEditorView)
        EditTestImages.waitFor("picture in the drawing view") { editorView.source.drawable != null }
        // The drawing surface is the DrawingView child of the editor view; first fails if there is
        // none.
        val canvas = (0 until editorView.childCount).map { editorView.getChildAt(it) }.first { it is DrawingView } as DrawingView
        val w = canvas.width.toFloat()
        val h = canvas.height.toFloat()
        // A horizontal stroke at 30% of the height, then a vertical one down the middle from 50%
        // to 90%.
        stroke(canvas, *line(w * 0.1f, h * 0.3f, w * 0.9f, h * 0.3f))
        stroke(canvas, *line(w * 0.5f, h * 0.5f, w * 0.5f, h * 0.9f))
        // drawingPath.first holds the strokes kept: undo drops the vertical one, redo brings it
        // back, and the second undo leaves it out for good.
        assertEquals(2, canvas.drawingPath.first.size)
        draw.findViewById<View>(R.id.imgUndo).performClick()
        assertEquals(1, canvas.drawingPath.first.size)
        draw.findViewById<View>(R.id.imgRedo).performClick()
        assertEquals(2, canvas.drawingPath.first.size)
        draw.findViewById<View>(R.id.imgUndo).performClick()
        assertEquals(1, canvas.drawingPath.first.size)
        // a third stroke in another colour of the row, low on the left
        val colors = draw.findViewById<RecyclerView>(R.id.rvColors)
        EditTestImages.waitFor("colours laid out") { colors.childCount > 3 }
        // The third stroke takes the colour at position 3 of the row, which the checks below
        // expect to be colorBlue500.
        colors.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        stroke(canvas, *line(w * 0.1f, h * 0.8f, w * 0.3f, h * 0.8f))
        draw.findViewById<View>(R.id.imgDone).performClick()
        EditTestImages.waitFor("drawing saved") { draw.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(draw).resultCode)

        shadowOf(editor).receiveResult(drawIntent.intent, Activity.RESULT_OK, shadowOf(draw).resultIntent)
        // Waits until the editor shows a different bitmap, the one built from the drawing.
        EditTestImages.waitFor("drawn picture shown") { (editor.binding.pdfimageEdit.drawable as BitmapDrawable).bitmap !== shown }
        val out = savedPicture(save(editor))
        // the picture's own proportions, white to its edges: no empty band that the PDF's JPEG would turn black
        assertEquals(out.width * 2f / 3f, out.height.toFloat(), 2f)
        for ((x, y) in listOf(0 to 0, out.width - 1 to 0, 0 to out.height - 1, out.width - 1 to out.height - 1)) {
            assertTrue("corner $x,$y", EditTestImages.near(out.getPixel(x, y), Color.WHITE))
        }
        val pink = Color.parseColor("#E91E63")
        // the kept stroke runs across the picture; the undone one left nothing below it
        val row = (0 until out.width).count { x -> (out.height * 25 / 100 until out.height * 35 / 100).any { EditTestImages.near(out.getPixel(x, it), pink) } }
        assertTrue("stroke across: $row", row > out.width / 2)
        // The middle column from 55% to 85% of the height, where the undone stroke ran, must hold
        // no pink.
        assertEquals(0, (out.height * 55 / 100 until out.height * 85 / 100).count { EditTestImages.near(out.getPixel(out.width / 2, it), pink) })
        val blue = ContextCompat.getColor(editor, R.color.colorBlue500)
        assertTrue(EditTestImages.count(out, blue) > 30)
        // The blue stroke lies between 10% and 30% of the width, so the right half must hold none
        // of it.
        assertEquals(0, EditTestImages.count(Bitmap.createBitmap(out, out.width / 2, 0, out.width / 2, out.height), blue))
    }

    @Test
    fun signatureTextAndDateAreSavedInThePicture() {
        val editor = openEditor(EditTestImages.picture("stickers.png", 300, 300, 0, 0, 0, 0, Color.WHITE))
        val stickers = editor.findViewById<StickerView>(R.id.stickers_img_edit)
        // The drags below start from the centre of the sticker view.
        val cx = stickers.width / 2f
        val cy = stickers.height / 2f

        // signature in black, moved up
        editor.findViewById<View>(R.id.laySign).performClick()
        // Strokes are given as fractions of the pad's size, so the pad must be laid out first.
        EditTestImages.waitFor("signature pad laid out") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.signaturePad).width > 0 }
        val signDialog = ShadowDialog.getLatestDialog()
        val pad = signDialog.findViewById<SignaturePad>(R.id.signaturePad)
        stroke(pad, *line(pad.width * 0.2f, pad.height * 0.3f, pad.width * 0.8f, pad.height * 0.7f))
        signDialog.findViewById<View>(R.id.btnSave).performClick()
        EditTestImages.waitFor("signature added") { stickers.stickerCount == 1 }
        // Drags from the centre upward by 30% of the view's height; the date is later dragged the
        // same distance down.
        stroke(stickers, *line(cx, cy, cx, cy - stickers.height * 0.3f))

        // text in green, left in the middle
        editor.findViewById<View>(R.id.texteditor).performClick()
        EditTestImages.waitFor("colours laid out") { ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvColors).childCount > 3 }
        val textDialog = ShadowDialog.getLatestDialog()
        textDialog.findViewById<EditText>(R.id.etText).setText("HELLO")
        val colors = textDialog.findViewById<RecyclerView>(R.id.rvColors)
        // Picks the colour at position 3 of the text dialog's row; the final check looks for
        // #2e7d32.
        colors.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        textDialog.findViewById<View>(R.id.btnOk).performClick()
        EditTestImages.waitFor("text added") { stickers.stickerCount == 2 }

        // date from the calendar screen, in blue, moved down
        editor.findViewById<View>(R.id.laytext).performClick()
        val calendar = shadowOf(editor).nextStartedActivityForResult
        assertEquals(CalendarActivity::class.java.name, calendar.intent.component!!.className)
        // The calendar is not launched; its result is given with the date_text and text_color keys
        // it returns.
        shadowOf(editor).receiveResult(calendar.intent, Activity.RESULT_OK,
            Intent().putExtra("date_text", "15-01-2024").putExtra("text_color", "#406ec6"))
        EditTestImages.waitFor("date added") { stickers.stickerCount == 3 }
        stroke(stickers, *line(cx, cy, cx, cy + stickers.height * 0.3f))

        val out = savedPicture(save(editor))
        // Each sticker must leave more than 30 pixels of its own colour in the saved picture.
        assertTrue("signature", EditTestImages.count(out, Color.BLACK) > 30)
        assertTrue("text", EditTestImages.count(out, Color.parseColor("#2e7d32")) > 30)
        assertTrue("date", EditTestImages.count(out, Color.parseColor("#406ec6")) > 30)
    }

    @Test
    fun backgroundPictureIsCroppedAndPlacedOnThePicture() {
        val editor = openEditor(EditTestImages.picture("base.png", 300, 300, 0, 0, 0, 0, Color.WHITE))
        editor.findViewById<View>(R.id.layout_background).performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        // the picker hands back a content Uri of the chosen picture, as the platform's picker does
        val picked = EditTestImages.picture("background.png", 200, 200, 50, 50, 150, 150, Color.MAGENTA)
        // Builds a content Uri for the picked file through the app's FileProvider authority.
        val uri = FileProvider.getUriForFile(editor, "imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.providers", File(picked.realPath))
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))

        // Receiving the pick makes the editor start SignatureCropActivity, which the test runs on
        // that intent.
        val cropIntent = shadowOf(editor).nextStartedActivityForResult
        assertEquals(SignatureCropActivity::class.java.name, cropIntent.intent.component!!.className)
        val crop = EditTestImages.launch(SignatureCropActivity::class.java, cropIntent.intent)
        val cropView = crop.findViewById<CropImageView>(R.id.cropImageView)
        EditTestImages.waitFor("picture to crop") { cropView.bitmap != null }
        // The square from (50,50) to (150,150) covers the magenta block.
        cropView.setCropPoints(arrayOf(Point(50, 50), Point(150, 50), Point(150, 150), Point(50, 150)))
        crop.findViewById<View>(R.id.saveTv).performClick()
        EditTestImages.waitFor("crop done") { crop.isFinishing }

        shadowOf(editor).receiveResult(cropIntent.intent, Activity.RESULT_OK, shadowOf(crop).resultIntent)
        val stickers = editor.findViewById<StickerView>(R.id.stickers_img_edit)
        EditTestImages.waitFor("background placed") { stickers.stickerCount == 1 }
        val out = savedPicture(save(editor))
        // the cut square only: magenta, no white of its surroundings around it at the centre
        assertTrue(EditTestImages.count(out, Color.MAGENTA) > 2000)
        assertTrue(EditTestImages.near(out.getPixel(out.width / 2, out.height / 2), Color.MAGENTA))
    }

    @Test
    fun cancelLeavesThePictureAsItWas() {
        val media = EditTestImages.picture("cancel.png", 300, 300, 0, 0, 0, 0, Color.WHITE)
        // The bytes are read before editing and compared at the end.
        val before = File(media.realPath).readBytes()
        val editor = openEditor(media)
        editor.findViewById<View>(R.id.laytext).performClick()
        val calendar = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(calendar.intent, Activity.RESULT_OK,
            Intent().putExtra("date_text", "15-01-2024").putExtra("text_color", "#000000"))
        // Back asks for confirmation, and the yes button in that dialog ends the editor.
        editor.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes_dialog).performClick()

        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).resultCode)
        assertNull(media.cutPath)
        // The source file must be unchanged byte for byte, even though a date sticker had been
        // added.
        assertTrue(before.contentEquals(File(media.realPath).readBytes()))
    }
}
