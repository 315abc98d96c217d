/*
 * Runs the images-to-PDF flow under Robolectric against the gallery and media store that
 * ImagesProviders installs before each test. A test opens SaveFileActivity and feeds it three
 * picked or shared image Uris. It may set a password through the prompt dialog, then taps save and
 * follows the intent to FileCreatedActivity. The written PDF is opened with PDFBox to check
 * encryption, page order and image sizes. Other tests cover the file-created screen's rename,
 * share and back, the messages for empty input, and the two ways in: the main screen's add button
 * and an ACTION_SEND_MULTIPLE share.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.ItemTouchHelper
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.ImagesAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModelAndPurchase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.filecreate.FileCreatedActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment.HomeFragment
import com.luck.picture.lib.entity.LocalMedia
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Images to PDF: pick, password, save (read back with PDFBox), the file-created screen, messages. */
@RunWith(RobolectricTestRunner::class)
class ImagesSaveFileTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so every test finds the gallery images and both content providers in
     * place.
     */
    @Before fun setUp() = ImagesProviders.install()

    private fun openScreen(intent: Intent = Intent(app, SaveFileActivity::class.java)): SaveFileActivity {
        val activity = Robolectric.buildActivity(SaveFileActivity::class.java, intent).setup().get()
        ImagesProviders.idleUntil { true }
        return activity
    }

    /** The add tile opens the platform picker; its three Uris come back into the grid. */
    private fun pickThree(activity: SaveFileActivity) {
        val list = activity.binding.fileList
        // The add tile is the grid's last item, so it sits at itemCount - 1; with nothing picked
        // yet, that is position 0.
        val tile = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) as ImagesAdapter.ImagePreviewViewHolder
        tile.cardView.performClick()
        // The shadow records a started-for-result activity in both of its queues, so the plain
        // queue is drained too; otherwise a later nextStartedActivity would return the picker.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // The result goes to the request the picker was started with and carries the three Uris as
        // ClipData, as a multi-select picker returns them.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, ImagesProviders.pickerResult())
        ImagesProviders.idleUntil { true }
    }

    /**
     * Lists one entry per grid item, add tile included. After three picks that is the three Uri
     * strings followed by null.
     */
    private fun realPaths(activity: SaveFileActivity) = activity.images!!.map { it?.realPath }

    @Test fun threePickedImagesBecomeALockedPdfOfThreePages() {
        val activity = openScreen()
        pickThree(activity)
        assertEquals(ImagesProviders.uris().map { it.toString() } + listOf(null), realPaths(activity))

        // Checking the box opens the password prompt as the latest dialog; confirming it puts the
        // password into statusText.
        activity.binding.saveCheckBox.isChecked = true
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_prompt).setText("secret")
        dialog.findViewById<TextView>(R.id.bt_positive).performClick()
        assertEquals("secret", activity.binding.statusText.text.toString())

        val name = activity.binding.fileNameText.text.toString()
        // The file keeps the name shown on screen plus .pdf. The is_encrypted extra defaults to
        // false, so it must be set explicitly.
        val created = save(activity)
        val pdf = File(created.getStringExtra("file_path")!!)
        assertEquals("$name.pdf", pdf.name)
        assertTrue(created.getBooleanExtra("is_encrypted", false))

        // Opening without the password must throw InvalidPasswordException. If the file opens, the
        // AssertionError fails the test, since the catch takes only the password exception.
        try {
            PDDocument.load(pdf).close()
            throw AssertionError("opened without its password")
        } catch (expected: InvalidPasswordException) {
        }
        // With the password, the pages hold one image each in pick order: 300x200, 400x600, then
        // 250x250, the sizes ImagesProviders drew.
        assertEquals(ImagesProviders.images.values.map { it.first to it.second }, imageSizes(pdf, "secret"))
    }

    /** Taps Save PDF and returns the file-created screen's intent. */
    private fun save(activity: SaveFileActivity): Intent {
        activity.binding.iconImage.performClick()
        // Saving finishes off the main thread, so the wait ends only when a started activity
        // appears; peek leaves it in the queue for the next line.
        ImagesProviders.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val created = shadowOf(activity).nextStartedActivity
        assertEquals(FileCreatedActivity::class.java.name, created.component!!.className)
        return created
    }

    /** The size of each page's one image, page by page. */
    private fun imageSizes(pdf: File, password: String = "") = PDDocument.load(pdf, password).use { doc ->
        doc.pages.map { page ->
            val res = page.resources
            // single() fails when a page has no image or more than one, so this also checks one
            // image per page.
            val image = res.xObjectNames.map { res.getXObject(it) }.filterIsInstance<PDImageXObject>().single()
            image.width to image.height
        }
    }

    @Test fun afterADragTheSaveBarComesBackAndThePdfTakesTheNewOrder() {
        val activity = openScreen()
        pickThree(activity)
        val list = activity.binding.fileList
        // The list is laid out by hand so that view holders exist at positions 0 and 2 for the
        // drag.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val first = list.findViewHolderForAdapterPosition(0)!!
        // the drag as ItemTouchHelper drives the screen's callback: pick up the first, move it last, drop it
        activity.callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG)
        activity.callback.onMove(list, first, list.findViewHolderForAdapterPosition(2)!!)
        activity.callback.clearView(list, first)
        ImagesProviders.idleUntil { true }
        // While the drag's action mode is open, the save bar stays hidden; finishing the action
        // mode brings it back.
        assertEquals(View.GONE, activity.binding.progressContainer.visibility)
        activity.imagesAdapter!!.actionMode!!.finish()
        ImagesProviders.idleUntil { true }
        assertEquals(View.VISIBLE, activity.binding.progressContainer.visibility)

        val pdf = File(save(activity).getStringExtra("file_path")!!)
        val sizes = ImagesProviders.images.values.map { it.first to it.second }
        // Moving the first item to the end turns order 0,1,2 into 1,2,0, so the pages hold
        // 400x600, 250x250, then 300x200.
        assertEquals(listOf(sizes[1], sizes[2], sizes[0]), imageSizes(pdf))
    }

    @Test fun fileCreatedScreenShowsRenamesAndTellsTheLists() {
        // A one-page PDF is written into the app's PDF folder with com.lowagie's Document and
        // PdfWriter, then starred, so the rename below has a starred row to carry over.
        val dir = File(imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils.getPdfDirectory()).apply { mkdirs() }
        val pdf = File(dir, "made.pdf")
        com.lowagie.text.Document().also { doc ->
            com.lowagie.text.pdf.PdfWriter.getInstance(doc, pdf.outputStream())
            doc.open(); doc.add(com.lowagie.text.Paragraph("one")); doc.close()
        }
        val db = AppDatabase.getInstance(app)
        // The insert runs on its own thread, which is joined before the screen is built, so the
        // row exists when the screen starts.
        Thread { db.starredDao().insert(StarredTable().apply { filePath = pdf.path; fileName = pdf.name }) }.apply { start(); join() }
        val intent = Intent(app, FileCreatedActivity::class.java).putExtra("file_path", pdf.path).putExtra("page_count", 1)
        val activity = Robolectric.buildActivity(FileCreatedActivity::class.java, intent).setup().get()
        // The shown name is the file name without its .pdf extension.
        assertEquals("made", activity.binding.createdName.text.toString())

        activity.binding.actionEdit.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<AppCompatEditText>(R.id.folder_name_edt).setText("renamed")
        dialog.findViewById<TextView>(R.id.bt_positive_ok).performClick()
        val renamed = File(dir, "renamed.pdf")
        // Renaming moves the file on disk: the new name exists and the old one is gone.
        assertTrue(renamed.exists() && !pdf.exists())
        assertEquals("renamed", activity.binding.createdName.text.toString())
        var row: StarredTable? = null
        // The starred row changes asynchronously, so the lookup repeats, each time on a thread it
        // joins, until a row with the new path is found.
        ImagesProviders.idleUntil { Thread { row = db.starredDao().findByPath(renamed.path) }.apply { start(); join() }; row != null }

        activity.binding.actionShare.performClick()
        // Share starts a chooser. The send intent itself is the chooser's EXTRA_INTENT, with the
        // PDF type and a stream Uri.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", send.type)
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM))

        // Back posts the event as sticky, so a screen built afterwards still receives it.
        activity.onBackPressed()
        val event = EventBus.getDefault().getStickyEvent(MessageEvent::class.java)
        assertEquals("EVENT_FROM_FILE_DETAIL_SHEET_CREATE", event.key)
        assertEquals(renamed.path, (event.data as FileModelAndPurchase).fileModel.filePath)

        // Home takes the event and lists the new file.
        val main = Robolectric.buildActivity(NavigationMainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // Home is built after the event was posted, and lists the renamed file once it takes the
        // sticky event.
        ImagesProviders.idleUntil { home.adapter.files.any { it.filePath == renamed.path } }
    }

    @Test fun noImagesOrAnEmptyNameGiveTheirMessages() {
        val activity = openScreen()
        // With only the add tile in the grid, saving shows a toast and starts nothing.
        activity.binding.iconImage.performClick()
        assertEquals(app.getString(R.string.add_images_first), ShadowToast.getTextOfLatestToast())

        activity.binding.fileNameText.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<AppCompatEditText>(R.id.folder_name_edt)
        // A name of only spaces counts as empty: the dialog stays open and marks the field with an
        // error.
        input.setText("  ")
        dialog.findViewById<TextView>(R.id.bt_positive_ok).performClick()
        assertEquals(app.getString(R.string.enter_new_file_name), input.error.toString())
    }

    @Test fun mainScreenFabPicksImagesIntoTheImagesScreen() {
        val main = Robolectric.buildActivity(NavigationMainActivity::class.java).setup().get()
        main.binding.appBar.fab.performClick()
        val picker = shadowOf(main).nextStartedActivityForResult
        // As in pickThree, the plain started-activity queue is drained of the picker, so the next
        // read gets the images screen.
        shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // The main screen turns the picked Uris into LocalMedia under IMAGES, in pick order, and
        // starts SaveFileActivity with them.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, ImagesProviders.pickerResult())
        val images = shadowOf(main).nextStartedActivity
        assertEquals(SaveFileActivity::class.java.name, images.component!!.className)
        val picked = images.getParcelableArrayListExtra<LocalMedia>("IMAGES")!!
        assertEquals(ImagesProviders.uris().map { it.toString() }, picked.map { it.realPath })
    }

    @Test fun sharedImagesReachTheGrid() {
        // EXTRA_STREAM for ACTION_SEND_MULTIPLE takes an ArrayList of Parcelables, hence the copy
        // into ArrayList.
        val uris = ArrayList(ImagesProviders.uris())
        val intent = Intent(app, SaveFileActivity::class.java).setAction(Intent.ACTION_SEND_MULTIPLE)
            .setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        val activity = openScreen(intent)
        // A shared launch sets appendImages, and the grid shows the three shared images followed
        // by the add tile.
        assertTrue(activity.appendImages)
        assertEquals(uris.map { it.toString() } + listOf(null), realPaths(activity))
    }
}
