/*
 * Drives Home, Files, Starred and Recent through NavigationMainActivity against files made in
 * setUp. Five PDFs go into the app folder, and report.pdf in Downloads is registered in
 * TestMediaStore beside an image row. Lists fill in asynchronously, so each check polls idleUntil,
 * which idles the main looper until a condition holds or its limit passes. Each test starts the
 * activity through startMain, and tearDown destroys it, drains pending work and calls
 * ListsTestSetup.forgetTest, so nothing carries over to the next test.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import android.app.AppOpsManager
import android.os.Process
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.recent.RecentFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.FileOptionBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.SortBottonSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.files.FilesFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment.HomeFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.starred.StarredFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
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
 * Home, Files, Starred and Recent as a new user meets them: PDFs written here into the app's folder
 * and into a MediaStore (a test provider answering the query FilesViewModel makes), the main screen
 * started as the launcher's path starts it.
 */
@RunWith(RobolectricTestRunner::class)
class ListsTabsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var appDir: File
    /**
     * This is set only by startMain, so tearDown checks whether it was initialized before
     * destroying it.
     */
    private lateinit var controller: ActivityController<NavigationMainActivity>

    @Before
    fun setUp() {
        appDir = ListsTestSetup.freshAppFolder()
        // b.pdf is the newest and the largest, c.pdf the oldest; locked.pdf needs a password.
        writePdf(File(appDir, "b.pdf"), 40, 3_000_000_000_000)
        writePdf(File(appDir, "a.pdf"), 15, 2_000_000_000_000)
        writePdf(File(appDir, "c.pdf"), 1, 1_000_000_000_000)
        writePdf(File(appDir, "locked.pdf"), 5, 1_500_000_000_000, password = "secret")
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Only report.pdf becomes a PDF row of the test MediaStore. The photo.jpg row has an image
        // MIME type and no file is written for it, so the Files tab should list one item.
        val media = writePdf(File(downloads, "report.pdf"), 2, 2_500_000_000_000)
        TestMediaStore.rows.add(media.path to "application/pdf")
        TestMediaStore.rows.add(File(downloads, "photo.jpg").path to "image/jpeg")
    }

    @After
    fun tearDown() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // The condition never holds, so this just runs the looper for its whole 500 limit, letting
        // late background results land before the test state is forgotten.
        idleUntil(500) { false }
        ListsTestSetup.forgetTest()
    }

    private fun startMain(): NavigationMainActivity {
        controller = Robolectric.buildActivity(NavigationMainActivity::class.java).setup()
        return controller.get()
    }

    /**
     * The navigation host's child fragment manager holds the destination on screen. The safe cast
     * returns null for a different type, which the callers' !! turns into a failure.
     */
    private inline fun <reified T : Fragment> NavigationMainActivity.current(): T? =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)
            ?.childFragmentManager?.fragments?.firstOrNull() as? T

    /**
     * Setting selectedItemId navigates as a tap would, and idling then commits the fragment
     * transaction.
     */
    private fun NavigationMainActivity.openTab(id: Int) {
        binding.appBar.bottomNavigation.selectedItemId = id
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Rebuilds the app's thumbnail name: each "/" in the path becomes "@!", under
     * filesDir/Thumbnail, with .png appended. For example, /x/a.pdf becomes
     * Thumbnail/@!x@!a.pdf.png.
     */
    private fun thumbnailOf(path: String) = File(app.filesDir, "Thumbnail/" + path.replace("/", "@!") + ".png")

    private fun names(paths: List<String?>) = paths.map { File(it!!).name }

    @Test
    fun homeListsTheAppFolderWithThumbnailsMarksLockedAndBrokenPdfsAndRefreshes() {
        // broken.pdf holds plain text and has the oldest time of all, so it sorts last by date.
        val broken = File(appDir, "broken.pdf").apply { writeText("not a pdf"); setLastModified(500_000_000_000) }
        val main = startMain()
        val home = main.current<HomeFragment>()!!
        // Home lists the five app-folder files but not report.pdf from Downloads. The wait also
        // requires every thumbnail to be resolved, and the list is printed if it times out.
        assertTrue(home.listOfPdfs.toString(), idleUntil { home.listOfPdfs.size == 5 && home.listOfPdfs.all { it.thumbnailPath != null } })
        // Sorted by last modified, newest first (the default order 1).
        assertEquals(listOf("b.pdf", "a.pdf", "locked.pdf", "c.pdf", "broken.pdf"), names(home.listOfPdfs.map { it.filePath }))
        val locked = home.listOfPdfs.first { it.filePath!!.endsWith("locked.pdf") }
        // thumbnailPath also carries the failure kind: a marker string for the locked file and
        // another for the broken one.
        assertEquals("PdfPasswordException", locked.thumbnailPath)
        assertEquals("corrupted", home.listOfPdfs.last().thumbnailPath)
        for (model in home.listOfPdfs.filter { it !== locked && it.filePath != broken.path }) {
            val thumbnail = thumbnailOf(model.filePath!!)
            assertEquals(thumbnail.path, model.thumbnailPath)
            val bitmap = android.graphics.BitmapFactory.decodeFile(thumbnail.path)
            // The thumbnail is scaled so that its longer side is 180 pixels.
            assertEquals(180, maxOf(bitmap.width, bitmap.height))
        }
        assertFalse(thumbnailOf(locked.filePath!!).exists())
        assertEquals(5, home.binding.recyclerView.adapter!!.itemCount)

        // Pull to refresh drops a file removed meanwhile.
        File(appDir, "c.pdf").delete()
        val refresh = home.binding.swipeRefresh
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(idleUntil { home.listOfPdfs.size == 4 })
        assertEquals(listOf("b.pdf", "a.pdf", "locked.pdf", "broken.pdf"), names(home.listOfPdfs.map { it.filePath }))
    }

    @Test
    fun renamingFromTheFileSheetRenamesTheRowAndKeepsPullToRefresh() {
        val main = startMain()
        val home = main.current<HomeFragment>()!!
        assertTrue(idleUntil { home.listOfPdfs.size == 4 && home.listOfPdfs.all { it.thumbnailPath != null } })
        val list = home.binding.recyclerView
        // The RecyclerView binds rows only after a measure and layout; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The row's "more" button opens the file sheet on a.pdf (second, by date).
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_menu_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() also checks that exactly one file sheet is open.
        val sheet = home.childFragmentManager.fragments.filterIsInstance<FileOptionBottomSheet>().single()
        sheet.requireView().findViewById<View>(R.id.rename_row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<android.widget.EditText>(R.id.folder_name_edt).setText("renamed")
        dialog.findViewById<View>(R.id.bt_positive_ok).performClick()
        val renamed = File(appDir, "renamed.pdf")
        // The wait covers both the file on disk and the row, because the rename finishes off the
        // main thread.
        assertTrue(idleUntil { renamed.exists() && home.listOfPdfs.any { it.filePath == renamed.path } })
        assertFalse(File(appDir, "a.pdf").exists())
        assertTrue(idleUntil { main.homeViewModel.fileList!!.any { it.filePath == renamed.path } })
        // After extra idling, pull to refresh must still be enabled once the rename is done.
        idleUntil(500) { false }
        assertTrue(home.binding.swipeRefresh.isEnabled)
    }

    @Test
    fun withoutAllFilesAccessHomeAndFilesShowTheAccessPrompt() {
        // The flag skips the first-run access prompt. The ignored app op denies all-files access,
        // so the in-list prompt is what shows.
        PreferenceAdapter.getInstance(app).putBoolean("ANDROID_R_PERMISSION_SHOWN", true)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode("android:manage_external_storage", Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        val main = startMain()
        val home = main.current<HomeFragment>()!!
        // With access denied the list is expected to stay empty, so there is nothing to poll for;
        // the looper just runs for a second.
        idleUntil(1_000) { false }
        assertEquals(View.VISIBLE, home.binding.btnPermission.visibility)
        assertEquals(app.getString(R.string.need_storage_access), home.binding.tvTitle.text.toString())
        assertTrue(home.listOfPdfs.isEmpty())
        home.binding.btnPermission.performClick()
        // The access button starts the system all-files-access settings for a result.
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        main.openTab(R.id.FilesFragment)
        val files = main.current<FilesFragment>()!!
        assertEquals(View.VISIBLE, files.binding.btnPermission.visibility)
        assertTrue(files.pdfList.isEmpty())
    }

    @Test
    fun eachSortOrderFromTheSheetReordersHomeAndHighlightsTheCurrentOrder() {
        val main = startMain()
        val home = main.current<HomeFragment>()!!
        assertTrue(idleUntil { home.listOfPdfs.size == 4 })
        // mapOf keeps insertion order, so the last-modified order comes last. That restores the
        // default, which the label check after the loop relies on.
        val expected = mapOf(
            R.id.cl_name to listOf("a.pdf", "b.pdf", "c.pdf", "locked.pdf"),
            R.id.cl_size_asc to listOf("c.pdf", "locked.pdf", "a.pdf", "b.pdf"),
            R.id.cl_size_desc to listOf("b.pdf", "a.pdf", "locked.pdf", "c.pdf"),
            R.id.cl_last_modified to listOf("b.pdf", "a.pdf", "locked.pdf", "c.pdf")
        )
        // The sheet should first mark last modified, the default order.
        var previous = R.id.iv_last_modified
        for ((row, order) in expected) {
            home.binding.sortLayout.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val sheet = home.childFragmentManager.fragments.filterIsInstance<SortBottonSheet>().single()
            // The sheet got the current label through the sticky event and marks that row.
            assertEquals(android.view.View.VISIBLE, sheet.requireView().findViewById<android.view.View>(previous).visibility)
            sheet.requireView().findViewById<android.view.View>(row).performClick()
            // A row tap dismisses the sheet, and the list is compared only once the sheet is gone.
            assertTrue(idleUntil { home.childFragmentManager.fragments.none { it is SortBottonSheet } })
            assertEquals(order, names(home.listOfPdfs.map { it.filePath }))
            // The check icon of the order just chosen is the one the next sheet should show.
            previous = mapOf(R.id.cl_name to R.id.iv_name, R.id.cl_size_asc to R.id.iv_size_asc,
                R.id.cl_size_desc to R.id.iv_size_desc, R.id.cl_last_modified to R.id.iv_last_modified)[row]!!
        }
        assertEquals(app.getString(R.string.sort_last_modified), home.binding.tvSort.text.toString())
    }

    @Test
    fun selectAllThenShareSendsContentUrisThenDeleteRemovesFilesAndRows() {
        val main = startMain()
        val home = main.current<HomeFragment>()!!
        assertTrue(idleUntil { home.listOfPdfs.size == 4 })
        val list = home.binding.recyclerView
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // A long press starts action mode with that row selected, giving the "1 ... selected"
        // title.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val mode = home.adapter.actionMode!!
        assertEquals("1 " + app.getString(R.string.item_selected), mode.title.toString())
        mode.menu.performIdentifierAction(R.id.action_select_all, 0)
        assertEquals("4 " + app.getString(R.string.selected_plural), mode.title.toString())

        mode.menu.performIdentifierAction(R.id.action_ok, 0)
        val chooser = shadowOf(main).nextStartedActivity
        // The send intent may come wrapped in a chooser or be started directly; both are handled.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: chooser
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(4, uris.size)
        // Each file goes out as a content URI from the authority packageName + ".providers", not
        // as a file path.
        assertTrue(uris.all { it.scheme == "content" && it.authority == app.packageName + ".providers" })

        // In this menu the action_unselect_all item leads to the confirmation dialog, and
        // confirming deletes all four selected files.
        mode.menu.performIdentifierAction(R.id.action_unselect_all, 0)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_confirm).performClick()
        // Both the rows and the PDF files on disk must be gone.
        assertTrue(idleUntil { home.listOfPdfs.isEmpty() && appDir.listFiles()!!.none { it.name.endsWith(".pdf") } })
        assertTrue(idleUntil { main.homeViewModel.fileList!!.isEmpty() })
        assertEquals(android.view.View.VISIBLE, home.binding.emptyLayout.visibility)
    }

    @Test
    fun filesTabListsTheMediaStorePdfsWithThumbnails() {
        val main = startMain()
        main.openTab(R.id.FilesFragment)
        val files = main.current<FilesFragment>()!!
        // Only the MediaStore PDF row is listed; the image/jpeg row is left out.
        assertTrue(idleUntil { files.pdfList.size == 1 && files.pdfList[0].thumbnailPath != null })
        assertEquals("report.pdf", File(files.pdfList[0].filePath!!).name)
        assertTrue(thumbnailOf(files.pdfList[0].filePath!!).exists())
        // The same list object is compared by identity, not by content.
        assertTrue(BaseFragment.selectedFiles === files.pdfList)
    }

    @Test
    fun starredTabShowsStarredFilesUntilUnstarredOrDeleted() {
        val dao = AppDatabase.getInstance(app).starredDao()
        val a = File(appDir, "a.pdf")
        val b = File(appDir, "b.pdf")
        val gone = File(appDir, "gone.pdf")
        // The DAO calls go through bg, which also returns the block's result for the checks below.
        bg {
            // gone.pdf is never written, so its starred row points to a missing file.
            for (file in listOf(a, b, gone)) dao.insert(StarredTable().apply {
                path = file.path; name = file.name; size = file.length(); date = file.lastModified()
            })
        }
        val main = startMain()
        // At start the row of the missing file is removed.
        assertTrue(idleUntil { bg { dao.findByPath(gone.path) } == null })
        // On Home the starred rows carry the star.
        val home = main.current<HomeFragment>()!!
        assertTrue(idleUntil { home.listOfPdfs.size == 4 })
        val homeList = home.binding.recyclerView
        // Rows are laid out again on each call because they are rebound after asynchronous
        // updates.
        fun star(position: Int): Int {
            homeList.measure(0, 0); homeList.layout(0, 0, 1080, 1920)
            return homeList.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_image).visibility
        }
        // By date Home shows b, a, locked, c, so position 1 is the starred a.pdf and position 3 is
        // the unstarred c.pdf.
        assertTrue(idleUntil { star(1) == View.VISIBLE })
        assertEquals(View.GONE, star(3))
        main.openTab(R.id.StarredFragment)
        val starred = main.current<StarredFragment>()!!
        assertTrue(idleUntil { starred.listOfPdfs.size == 2 && starred.listOfPdfs.all { thumbnailOf(it.filePath!!).exists() } })
        assertEquals(listOf("b.pdf", "a.pdf"), starred.listOfPdfs.map { it.fileName })
        // Sorted by size, smallest first, through the sort sheet.
        starred.binding.llRecent.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        starred.childFragmentManager.fragments.filterIsInstance<SortBottonSheet>().single()
            .requireView().findViewById<View>(R.id.cl_size_asc).performClick()
        // Smallest first puts a.pdf (15) before b.pdf (40).
        assertTrue(idleUntil { starred.listOfPdfs.map { it.fileName } == listOf("a.pdf", "b.pdf") })
        assertEquals(app.getString(R.string.sort_size_asc), starred.binding.sortLabel.text.toString())
        starred.binding.llRecent.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        starred.childFragmentManager.fragments.filterIsInstance<SortBottonSheet>().single()
            .requireView().findViewById<View>(R.id.cl_last_modified).performClick()
        assertTrue(idleUntil { starred.listOfPdfs.map { it.fileName } == listOf("b.pdf", "a.pdf") })

        val list = starred.binding.rvStarredFiles
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Unstar b.pdf: its row goes, the file stays.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        // On Starred the cab_save action unstars the selection: the database row goes, but the
        // file stays.
        starred.adapter!!.actionMode!!.menu.performIdentifierAction(R.id.cab_save, 0)
        assertTrue(idleUntil { starred.listOfPdfs.map { it.fileName } == listOf("a.pdf") })
        assertNull(bg { dao.findByPath(b.path) })
        assertTrue(b.exists())
        // Delete a.pdf: the file and its row go.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        starred.adapter!!.actionMode!!.menu.performIdentifierAction(R.id.cab_delete, 0)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_confirm).performClick()
        assertTrue(idleUntil { starred.listOfPdfs.isEmpty() })
        assertFalse(a.exists())
        assertNull(bg { dao.findByPath(a.path) })
        assertEquals(android.view.View.VISIBLE, starred.binding.clNoItem.visibility)
    }

    @Test
    fun openingAPdfFromHomeRecordsItInRecent() {
        val main = startMain()
        val home = main.current<HomeFragment>()!!
        assertTrue(idleUntil { home.listOfPdfs.size == 4 })
        val list = home.binding.recyclerView
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        // The viewer is started for a result with request code 3.
        assertEquals(3, started.requestCode)
        assertEquals(PdfViewerActivity::class.java.name, started.intent.component!!.className)
        // Robolectric records the started intent but does not launch it, so the viewer is built
        // here from that intent.
        val viewer = Robolectric.buildActivity(PdfViewerActivity::class.java, started.intent).setup()
        val path = File(appDir, "a.pdf").path
        val dao = AppDatabase.getInstance(app).recentDao()
        // Opening the viewer writes a.pdf into the recent table, which the test reads back through
        // the DAO.
        assertTrue(idleUntil { bg { dao.findByPath(path) } != null })
        viewer.pause().stop().destroy()
        // The drawer's Recent destination lists it.
        main.binding.navigationView.menu.performIdentifierAction(R.id.RecentFragment, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val recent = main.current<RecentFragment>()!!
        assertTrue(idleUntil { recent.recentFiles.map { it.filePath } == listOf(path) })

        // The file sheet opened on Recent: a rename shows on its row, a delete takes the row away.
        val rows = recent.binding.recyclerView
        // Lays the rows out, taps the first row's more button and returns the file sheet it opens.
        fun sheetOnFirstRow(): View {
            rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
            rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_menu_more).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return recent.childFragmentManager.fragments.filterIsInstance<FileOptionBottomSheet>().single().requireView()
        }
        sheetOnFirstRow().findViewById<View>(R.id.rename_row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<android.widget.EditText>(R.id.folder_name_edt).setText("renamed")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_positive_ok).performClick()
        // Each poll lays the rows out again, since the renamed row is rebound asynchronously.
        assertTrue(idleUntil {
            rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
            rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString() == "renamed.pdf"
        })
        sheetOnFirstRow().findViewById<View>(R.id.delete_row).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_confirm).performClick()
        // Deleting from the sheet also removes the file's Recent entry, which leaves the empty
        // layout showing.
        assertTrue(idleUntil { recent.recentFiles.isEmpty() })
        assertEquals(View.VISIBLE, recent.binding.emptyLayout.visibility)
    }
}
