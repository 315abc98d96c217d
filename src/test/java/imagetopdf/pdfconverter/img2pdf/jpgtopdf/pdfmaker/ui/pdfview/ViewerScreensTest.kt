/*
 * Drives PdfViewerActivity and WordReaderActivity as a user would, on real PDF and docx files
 * written by ViewerPdfs. Every screen is built through start, which records its controller so
 * closeScreens can destroy the screens in reverse order after the test. Loading, the password
 * check, database writes and file copies finish outside a single looper idle, so waitFor
 * alternates idling the main looper with 10 ms sleeps until a condition holds or 20 seconds pass.
 * Room reads go through query, which blocks on a fresh single-thread executor, and FileProvider's
 * static root cache is cleared before and after each test.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.leinardi.android.speeddial.FabWithLabelView
import com.wxiwei.office.wp.control.Word
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.ViewerPdfs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.Executors

/** The PDF viewer and the document reader as a user drives them, with PDFs written by OpenPDF. */
@RunWith(RobolectricTestRunner::class)
class ViewerScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read through getInstance on each use rather than held in a field.
     */
    private val db get() = AppDatabase.getInstance(app)

    /** Room refuses the main thread, which is the test's. */
    private fun <T> query(block: AppDatabase.() -> T): T = Executors.newSingleThreadExecutor().submit<T> { db.block() }.get()

    /**
     * Controllers of every screen a test built, including the plain Activity that open uses to
     * make its intent.
     */
    private val started = ArrayList<ActivityController<*>>()

    /**
     * The controller is recorded before setup, so a screen whose setup throws is still torn down
     * after the test.
     */
    private fun <A : Activity> start(type: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get()

    /**
     * Destroyed, the screens leave AppCompat's static list of live activities (a night-mode change recreates those);
     * FileProvider's roots of this test's data directory are forgotten for the next test.
     */
    @After
    fun closeScreens() {
        // Latest screens are torn down first; one already destroyed is skipped so it is not driven
        // through its lifecycle a second time.
        started.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        forgetFileProviderRoots()
    }

    /** FileProvider keeps each authority's roots in a static map: forget the last test's data directory. */
    @Before
    fun forgetFileProviderRoots() {
        // sCache is a private static field, read by reflection; after clearing it, the next
        // FileProvider use computes its roots again from the current context.
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * The condition is checked before the first idle, so an already true condition returns at
     * once; past 20 seconds an AssertionError naming what was awaited ends the test.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Opens [file] the way the lists do (createIntent) and waits until the viewer has asked for it. */
    private fun open(file: File): PdfViewerActivity {
        // A plain Activity gives createIntent its Context; the page argument 0 and the flag false
        // are passed unchanged.
        val lists = start(Activity::class.java)
        return start(PdfViewerActivity::class.java, PdfViewerActivity.createIntent(lists, file.path, file.name, 0, false))
    }

    /**
     * Loaded means both the expected page count and a hidden progress view, since the page count
     * alone can match while loading is still shown.
     */
    private fun loaded(viewer: PdfViewerActivity, pages: Int) =
        viewer.binding.pdfView.pageCount == pages && viewer.binding.progress.visibility == View.GONE

    /** Taps the toolbar's options item and then a row of the options sheet. */
    private fun optionsRow(viewer: PdfViewerActivity, row: (PdfReaderBottomSheetRows) -> View) {
        shadowOf(viewer).clickMenuItem(R.id.action_options)
        // The sheet's binding exists only once its fragment is resumed, so the rows are read after
        // that.
        waitFor("options sheet") { viewer.pdfOptionBottomSheet.isResumed }
        row(PdfReaderBottomSheetRows(viewer)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the option sheet's binding when constructed, so a fresh one is made each time the
     * sheet has been shown again.
     */
    private class PdfReaderBottomSheetRows(viewer: PdfViewerActivity) {
        private val b = viewer.pdfOptionBottomSheet.binding
        val gotoPage: View = b.gotoPageLayout
        val fitHeight: View = b.fitHeightLayout
        val export: View = b.exportLayout
        val delete: View = b.deleteLayout
        /**
         * Its text tells which way the export row acts: it reads show_pdf while the file is
         * starred.
         */
        val exportLabel: TextView = b.exportTextView
    }

    /**
     * Fills the latest dialog's page field, taps Go and idles; the field is returned so the caller
     * can read its error.
     */
    private fun gotoPage(viewer: PdfViewerActivity, page: String): EditText {
        val dialog = ShadowDialog.getLatestDialog()
        val field = dialog.findViewById<EditText>(R.id.etPageNumber)
        field.setText(page)
        dialog.findViewById<View>(R.id.btnGoto).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return field
    }

    @Test
    fun pdfShowsItsPagesGoesToPageThreeAndRefusesPageNine() {
        val file = ViewerPdfs.write(File(app.filesDir, "docs/three.pdf"), 3)
        val viewer = open(file)
        waitFor("three pages") { loaded(viewer, 3) }
        assertEquals("three.pdf", viewer.binding.toolbar.title)
        assertTrue(viewer.binding.toolbar.menu.findItem(R.id.action_options).isEnabled)

        optionsRow(viewer) { it.gotoPage }
        val dialog = ShadowDialog.getLatestDialog()
        // Nine is past the three pages, so the field gets pg_no_invalid and the dialog stays open.
        val field = gotoPage(viewer, "9")
        assertEquals(app.getString(R.string.pg_no_invalid), field.error)
        assertTrue(dialog.isShowing)

        gotoPage(viewer, "3")
        assertFalse(dialog.isShowing)
        // The typed page is counted from one and pdfView's currentPage from zero, so page "3" is
        // index 2.
        waitFor("page 3 shown") { loaded(viewer, 3) && viewer.binding.pdfView.currentPage == 2 }
        assertEquals(2, viewer.currentPage)
    }

    @Test
    fun reopeningReturnsToTheLastPageAndLayout() {
        val file = ViewerPdfs.write(File(app.filesDir, "docs/again.pdf"), 3)
        val first = open(file)
        waitFor("first open") { loaded(first, 3) }
        // The fit-height row switches the layout to pages across, which the reopened viewer must
        // remember as isDoubleSpread.
        optionsRow(first) { it.fitHeight }
        waitFor("pages across") { loaded(first, 3) }
        first.binding.pdfView.jumpTo(2)
        // The recent row is written off the main thread, so its stored page is polled until
        // jumpTo(2) shows up as orderIndex 2.
        waitFor("recent row") { query { recentDao().findByPath(file.path) }?.orderIndex == 2 }
        assertEquals(true, query { recentDao().findByPath(file.path) }!!.isFavorite)

        // A second viewer on the same path must start at index 2 and keep the pages-across layout.
        val again = open(file)
        waitFor("reopened") { loaded(again, 3) }
        assertEquals(2, again.binding.pdfView.currentPage)
        assertTrue(again.isDoubleSpread)
    }

    @Test
    fun lockedPdfAsksForItsPassword() {
        // Written locked with "secret": a wrong entry keeps the prompt open with wrong_password as
        // the field's error, and the right one loads the page and leaves the password on the
        // viewer.
        val file = ViewerPdfs.write(File(app.filesDir, "docs/locked.pdf"), 1, "secret")
        val viewer = open(file)
        waitFor("password prompt") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.et_prompt) != null }
        val prompt = ShadowDialog.getLatestDialog()
        val field = prompt.findViewById<EditText>(R.id.et_prompt)

        field.setText("wrong")
        prompt.findViewById<View>(R.id.bt_positive).performClick()
        waitFor("wrong password said") { field.error != null }
        assertEquals(app.getString(R.string.wrong_password), field.error)
        assertTrue(prompt.isShowing)

        field.setText("secret")
        prompt.findViewById<View>(R.id.bt_positive).performClick()
        waitFor("opened with the password") { loaded(viewer, 1) }
        assertFalse(prompt.isShowing)
        assertEquals("secret", viewer.password)
    }

    @Test
    fun starUnstarAndDeleteFromTheOptions() {
        val file = ViewerPdfs.write(File(app.filesDir, "docs/kept.pdf"), 2)
        val viewer = open(file)
        waitFor("open") { loaded(viewer, 2) }

        // The export row stars the file; once starred, the sheet offers show_pdf, and the same row
        // then unstars it.
        optionsRow(viewer) { it.export }
        waitFor("starred") { query { starredDao().isStarred(file.path) } }
        shadowOf(viewer).clickMenuItem(R.id.action_options)
        waitFor("unstar offered") {
            viewer.pdfOptionBottomSheet.isResumed &&
                PdfReaderBottomSheetRows(viewer).exportLabel.text == app.getString(R.string.show_pdf)
        }
        PdfReaderBottomSheetRows(viewer).export.performClick()
        waitFor("unstarred") { !query { starredDao().isStarred(file.path) } }

        // Deleting after confirming finishes the viewer, removes the file and posts a sticky
        // MessageEvent for the lists.
        optionsRow(viewer) { it.delete }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        waitFor("deleted") { viewer.isFinishing }
        assertFalse(file.exists())
        // the lists hear of it when they come back
        val told = EventBus.getDefault().removeStickyEvent(MessageEvent::class.java)!!
        assertEquals("EVENT_FROM_FILE_DETAIL_SHEET_DELETE", told.key)
        assertEquals(file.path, (told.data as FilePassEvent).fileModel!!.filePath)
    }

    @Test
    fun speedDialSharesTheFileAndStarsOrUnstarsIt() {
        val file = ViewerPdfs.write(File(app.filesDir, "docs/dial.pdf"), 1)
        val viewer = open(file)
        waitFor("open") { loaded(viewer, 1) }
        // Finds the speed-dial child whose label matches the string resource; non-labelled
        // children are skipped, and first throws if none matches.
        fun dial(label: Int) = (0 until viewer.binding.speedDial.childCount).map { viewer.binding.speedDial.getChildAt(it) }
            .filterIsInstance<FabWithLabelView>().first { it.speedDialActionItem.getLabel(viewer) == app.getString(label) }
            .fab.performClick()

        dial(R.string.share)
        val chooser = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared stream's last path segment must be the file's name.
        assertEquals("dial.pdf", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        // sharing left the star alone: the other item now stars the file, and then unstars it
        dial(R.string.export)
        waitFor("starred") { query { starredDao().isStarred(file.path) } }
        dial(R.string.export)
        waitFor("unstarred") { !query { starredDao().isStarred(file.path) } }
    }

    @Test
    fun pdfSentFromAnotherAppIsCopiedInAndOpens() {
        val sent = ViewerPdfs.write(File(app.cacheDir, "sent.pdf"), 2)
        // The app's own FileProvider authority serves the cache file as a content URI, as another
        // app's send would look.
        val uri = FileProvider.getUriForFile(app, app.packageName + ".providers", sent)
        val intent = Intent(app, PdfViewerActivity::class.java).setAction(Intent.ACTION_VIEW).setData(uri)
        val viewer = start(PdfViewerActivity::class.java, intent)
        waitFor("two pages") { loaded(viewer, 2) }

        val copy = viewer.file
        assertEquals("sent.pdf", copy.name)
        // The copy lands one folder below filesDir/PdfFile with the same name and length, and gets
        // its own recent row.
        assertEquals(File(app.filesDir, "PdfFile").path, copy.parentFile!!.parent)
        assertEquals(sent.length(), copy.length())
        waitFor("recent row") { query { recentDao().findByPath(copy.path) } != null }
    }

    @Test
    fun aSentPdfThatCannotBeReadEndsInTheErrorDialog() {
        // The file is never written, so reading the URI fails and the viewer must end in its error
        // dialog, whose positive button finishes it.
        val gone = File(app.cacheDir, "gone.pdf")
        val uri = FileProvider.getUriForFile(app, app.packageName + ".providers", gone)
        val intent = Intent(app, PdfViewerActivity::class.java).setAction(Intent.ACTION_VIEW).setData(uri)
        val viewer = start(PdfViewerActivity::class.java, intent)
        waitFor("error shown") { viewer.binding.progress.visibility == View.GONE && ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun docxOpensInTheReader() {
        val docx = ViewerPdfs.writeDocx(File(app.cacheDir, "notes.docx"))
        val uri = FileProvider.getUriForFile(app, app.packageName + ".providers", docx)
        // The docx arrives as ACTION_SEND with EXTRA_STREAM, and the reader is expected to copy it
        // to filesDir under its own name.
        val intent = Intent(app, WordReaderActivity::class.java).setAction(Intent.ACTION_SEND)
            .putExtra(Intent.EXTRA_STREAM, uri)
        val reader = start(WordReaderActivity::class.java, intent)
        waitFor("document shown") { reader.binding.wordContainer.childCount == 1 }

        val word = reader.binding.wordContainer.getChildAt(0) as Word
        assertEquals("Hello reader\nSecond line\n", word.text.toString())
        assertEquals("notes.docx", reader.binding.g.title)
        assertEquals(View.GONE, reader.binding.loadingView.visibility)
        assertTrue(File(app.filesDir, "notes.docx").exists())
    }

    @Test
    fun theReaderRefusesAnotherPrivateFileOfTheApp() {
        // A file in the app's shared_prefs folder passed as a file Uri; the reader must show
        // nothing and keep no current file.
        val prefs = File(app.dataDir, "shared_prefs/reader.xml").apply { parentFile!!.mkdirs(); writeText("<map />") }
        val intent = Intent(app, WordReaderActivity::class.java).setAction(Intent.ACTION_VIEW)
            .putExtra("file_uri", Uri.fromFile(prefs))
        val reader = start(WordReaderActivity::class.java, intent)
        // A fixed wait rather than waitFor, since the test checks that nothing appears.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, reader.binding.wordContainer.childCount)
        assertEquals(null, reader.currentFile)
    }
}
