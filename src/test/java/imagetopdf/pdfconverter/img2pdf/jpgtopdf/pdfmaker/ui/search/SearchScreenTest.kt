/*
 * Exercises SearchActivity as the main screen opens it from the Home, Files and Starred tabs, with
 * ListsTestSetup providing a fresh app folder, sample PDFs and media store rows. searchFrom builds
 * NavigationMainActivity, waits for the tab's list and taps search. It stops the main screen and
 * replays the recorded intent into a SearchActivity. search and rows type text and read the titles
 * of the laid-out results. Results travel back through a parcel round trip into the main screen's
 * receiveResult. tearDown destroys what each test left alive and lets pending work settle before
 * forgetting the test setup.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.FileOptionBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SearchResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment.HomeFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.ListsTestSetup
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.ListsTestSetup.TestMediaStore
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.ListsTestSetup.bg
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.ListsTestSetup.idleUntil
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.ListsTestSetup.writePdf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The search screen as the main screen's toolbar opens it over Home, Files or Starred: typing filters
 * that list by name, the file sheet works from a result, and what it changed or picked goes back.
 */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var appDir: File
    private lateinit var main: ActivityController<NavigationMainActivity>
    /**
     * Holds every search screen built, so tearDown can destroy those a test leaves alive.
     */
    private val opened = ArrayList<ActivityController<SearchActivity>>()

    @Before
    fun setUp() {
        appDir = ListsTestSetup.freshAppFolder()
        writePdf(File(appDir, "Report-Alpha.pdf"), 1, 3_000_000_000_000)
        writePdf(File(appDir, "report_beta.pdf"), 1, 2_000_000_000_000)
        writePdf(File(appDir, "notes.pdf"), 1, 1_000_000_000_000)
        // The three PDFs above sit in the app folder that Home lists. Invoice.pdf goes to
        // Downloads and is registered only as a media store row with the PDF MIME type.
        TestMediaStore.rows.add(writePdf(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Invoice.pdf"), 1, 1).path to "application/pdf")
    }

    @After
    fun tearDown() {
        // Search screens a test already destroyed are skipped, and main is torn down only when a
        // test built it.
        opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        if (::main.isInitialized) main.pause().stop().destroy()
        // A condition that never holds makes idleUntil run to its limit of 500, giving pending
        // background work time to finish before the setup is forgotten.
        idleUntil(500) { false }
        ListsTestSetup.forgetTest()
    }


    /**
     * The visible tab fragment is the first child of the nav host's own fragment manager; the
     * result is null when that fragment is of a different type.
     */
    private inline fun <reified T : Fragment> current(): T? =
        main.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)
            ?.childFragmentManager?.fragments?.firstOrNull() as? T

    /** Starts the main screen, opens the tab and, once its list is in, taps the toolbar's search. */
    private fun searchFrom(tab: Int, loaded: () -> Boolean): Pair<Intent, SearchActivity> {
        main = Robolectric.buildActivity(NavigationMainActivity::class.java).setup()
        // Home is the start tab, so only the other tabs are selected through the bottom
        // navigation.
        if (tab != R.id.HomeFragment) main.get().binding.appBar.bottomNavigation.selectedItemId = tab
        // The wait must succeed; the caller's condition decides when the tab's list counts as
        // loaded.
        assertTrue(idleUntil(condition = loaded))
        shadowOf(main.get()).clickMenuItem(R.id.action_search_doc)
        // Idling lets the menu click run, so the started request is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(main.get()).nextStartedActivityForResult
        // The search is started for result with request code 10, and the same request intent is
        // later handed back through receiveResult.
        assertEquals(10, started.requestCode)
        // The search screen covers the main screen, which stops until it comes back.
        main.pause().stop()
        val search = Robolectric.buildActivity(SearchActivity::class.java, started.intent).setup()
        opened.add(search)
        return started.intent to search.get()
    }

    /** Types into the search field and waits for the rows to show these names. */
    private fun SearchActivity.search(text: String, names: List<String>) {
        binding.etSearch.setText(text)
        // Matching is exact and includes order. The assertion message shows the rows as they stood
        // when the wait gave up.
        assertTrue(rows().toString(), idleUntil { rows() == names })
    }

    /** The names on the result rows as the list shows them. */
    private fun SearchActivity.rows(): List<String> =
        (0 until binding.rvSearch.adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.tv_title).text.toString() }

    /**
     * Writes the intent to a Parcel and reads it back, as a result crossing between activities
     * would be, so the receiver gets freshly built objects rather than the search screen's own.
     */
    private fun Intent.parcelled(): Intent {
        val parcel = Parcel.obtain()
        writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    private fun SearchActivity.row(position: Int): View {
        // Measuring and laying out on every call creates view holders for the visible positions;
        // otherwise findViewHolderForAdapterPosition returns null.
        binding.rvSearch.measure(0, 0); binding.rvSearch.layout(0, 0, 1080, 1920)
        return binding.rvSearch.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun eachListsSearchFindsItsOwnFilesByPartOfTheNameIgnoringCase() {
        // Home counts as ready once it lists the three app-folder PDFs.
        val (_, home) = searchFrom(R.id.HomeFragment) { current<HomeFragment>()?.listOfPdfs?.size == 3 }
        // "REPORT" matches both report names regardless of case, and the clear button then shows.
        home.search("REPORT", listOf("Report-Alpha.pdf", "report_beta.pdf"))
        assertEquals(View.VISIBLE, home.binding.ivClear.visibility)
        // Invoice.pdf is in the Files list only; an unmatched text leaves no rows.
        home.search("invoice", emptyList())
        home.search("ALPHA", listOf("Report-Alpha.pdf"))
        // The clear button empties the field and the results.
        home.binding.ivClear.performClick()
        assertEquals(0, home.binding.rvSearch.adapter!!.itemCount)
        assertEquals(View.GONE, home.binding.ivClear.visibility)
        // Each part destroys its main screen before the next searchFrom builds a fresh one.
        main.destroy()

        val (_, files) = searchFrom(R.id.FilesFragment) { BaseFragment.selectedFiles.size == 1 }
        files.search("VOICE", listOf("Invoice.pdf"))
        files.search("report", emptyList())
        main.destroy()

        val dao = AppDatabase.getInstance(app).starredDao()
        // notes.pdf is starred through bg before the main screen is built, so the Starred tab is
        // searched without waiting for a load.
        bg { dao.insert(StarredTable().apply { val f = File(appDir, "notes.pdf"); path = f.path; name = f.name; size = f.length(); date = f.lastModified() }) }
        val (_, starred) = searchFrom(R.id.StarredFragment) { true }
        // "o" is in all three names on Home; only notes.pdf is starred.
        starred.search("O", listOf("notes.pdf"))
        starred.search("report", emptyList())
    }

    @Test
    fun renameAndDeleteFromAResultsSheetReachDiskTheResultsAndHomesList() {
        val (request, search) = searchFrom(R.id.HomeFragment) { current<HomeFragment>()?.listOfPdfs?.size == 3 }
        search.search("report", listOf("Report-Alpha.pdf", "report_beta.pdf"))
        // Opens the options sheet of a result row; single() requires that exactly one sheet is
        // open.
        fun sheet(position: Int): FileOptionBottomSheet {
            search.row(position).findViewById<View>(R.id.iv_options).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return search.supportFragmentManager.fragments.filterIsInstance<FileOptionBottomSheet>().single()
        }
        sheet(0).requireView().findViewById<View>(R.id.rename_row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.folder_name_edt).setText("summary")
        rename.findViewById<View>(R.id.bt_positive_ok).performClick()
        val renamed = File(appDir, "summary.pdf")
        // The results rerun: the renamed file no longer matches "report".
        assertTrue(idleUntil { renamed.exists() && search.rows() == listOf("report_beta.pdf") })
        assertFalse(File(appDir, "Report-Alpha.pdf").exists())
        // The sheet must close after the rename, because the next sheet() call expects only one
        // sheet.
        assertTrue(idleUntil { search.supportFragmentManager.fragments.none { it is FileOptionBottomSheet } })

        sheet(0).requireView().findViewById<View>(R.id.delete_row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Delete asks for confirmation first; the file goes only after the confirm button.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_confirm).performClick()
        val beta = File(appDir, "report_beta.pdf")
        assertTrue(idleUntil { !beta.exists() && search.rows().isEmpty() })

        search.binding.ivBack.performClick()
        assertTrue(search.isFinishing)
        val result = shadowOf(search).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        // Each operation is recorded in the order it happened: the rename, then the delete.
        val results = result.getParcelableArrayListExtra<SearchResult>("results")!!
        assertEquals(listOf(SearchActivity.SearchOperation.RENAME, SearchActivity.SearchOperation.DELETE), results.map { it.operation })

        // The main screen comes back and gets the result as the host hands it back (through a
        // parcel); Home's cache and list drop the deleted file and take the new name.
        main.restart()
        // The main screen is restarted before the result arrives and resumed after it, as when
        // returning from the search screen.
        shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, result.parcelled())
        main.resume()
        val expected = listOf(renamed.path, File(appDir, "notes.pdf").path).sorted()
        // The view model's cache must hold only the renamed file and notes.pdf; sorting both sides
        // makes the comparison independent of list order.
        assertTrue(idleUntil { main.get().homeViewModel.fileList!!.mapNotNull { it.filePath }.sorted() == expected })
        val home = current<HomeFragment>()!!
        assertTrue(idleUntil { home.listOfPdfs.mapNotNull { it.filePath }.sorted() == expected })
        assertEquals(2, home.binding.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun aPickedResultOpensInTheViewerFromTheMainScreen() {
        val (request, search) = searchFrom(R.id.HomeFragment) { current<HomeFragment>()?.listOfPdfs?.size == 3 }
        search.search("notes", listOf("notes.pdf"))
        // Tapping a row finishes the search with the file path as its result, instead of opening
        // the viewer itself.
        search.row(0).performClick()
        assertTrue(search.isFinishing)
        val result = shadowOf(search).resultIntent
        assertEquals(File(appDir, "notes.pdf").path, result.getStringExtra("file_path"))
        main.restart()
        // The search screen's own result code is passed on. The main screen then starts the viewer
        // with the path under FILE_PATH.
        shadowOf(main.get()).receiveResult(request, shadowOf(search).resultCode, result.parcelled())
        shadowOf(Looper.getMainLooper()).idle()
        val viewer = shadowOf(main.get()).nextStartedActivity
        assertEquals(PdfViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals(File(appDir, "notes.pdf").path, viewer.getStringExtra("FILE_PATH"))
    }
}
