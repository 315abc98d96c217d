/*
 * Drives the file options sheet end to end under Robolectric. Each test seeds a fresh app folder
 * with three PDFs and opens the main screen. It then taps a row's more button on Home or Starred,
 * taps a row of the sheet, and checks the file on disk, the starred table, the lists and any
 * started intents. Background work runs on real threads, so idleUntil alternates advancing the
 * main looper with short real sleeps until a condition holds. The row ids do not match their
 * actions: open_row duplicates the file, protect_row stars it, open_in_row inverts it, save_row
 * edits it, share_row opens it with another app and share_direct_row shares it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import com.lowagie.text.exceptions.BadPasswordException
import com.lowagie.text.pdf.PdfReader
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.ListsTestSetup
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.ListsTestSetup.bg
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.ListsTestSetup.writePdf
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment.HomeFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.starred.StarredFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.SaveFileActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.SplitActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.ToolsSelectionActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import java.io.File
import java.io.IOException
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The file sheet's rows as Home opens it (the row's "more" button), each checked on disk and in the list. */
@RunWith(RobolectricTestRunner::class)
class SheetActionsTest {
    /**
     * The Robolectric application, used here for strings, the database, preferences and the
     * FileProvider authority.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var appDir: File
    /**
     * controller, main and home are set only on the first openSheet call of a test. Later calls
     * reuse them.
     */
    private lateinit var controller: ActivityController<NavigationMainActivity>
    private lateinit var main: NavigationMainActivity
    private lateinit var home: HomeFragment

    @Before
    fun setUp() {
        appDir = ListsTestSetup.freshAppFolder()
        // Home lists the three files as a.pdf, b.pdf, locked.pdf, matching the descending third
        // argument. The rename test asserts this order.
        writePdf(File(appDir, "a.pdf"), 3, 3_000_000_000_000)
        writePdf(File(appDir, "b.pdf"), 1, 2_000_000_000_000)
        // locked.pdf needs the password "secret", which the locked-split check types in.
        writePdf(File(appDir, "locked.pdf"), 2, 1_000_000_000_000, password = "secret")
    }

    @After
    fun tearDown() {
        // Only destroys an activity that openSheet actually created. A test that never opened a
        // screen leaves the lateinit unset.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // A condition that is never true turns idleUntil into a fixed wait of about 300 ms. This
        // lets pending background work finish before the test folder is forgotten.
        idleUntil(300) { false }
        ListsTestSetup.forgetTest()
    }

    /**
     * Looks up the path's starred row through ListsTestSetup.bg. The tests compare the result with
     * null to tell whether the file is starred.
     */
    private fun starred(path: String) = bg { AppDatabase.getInstance(app).starredDao().findByPath(path) }

    /**
     * Polls condition until it holds or timeoutMs of real time passes, and returns one final
     * check. A condition met right at the deadline still passes. Each round sleeps 10 ms, so a 300
     * ms timeout gives at most about 30 rounds.
     */
    private fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // The main clock moves on as the worker threads take real time, so frames run and
            // lift the layout pass's barrier that holds plain posts (as on a device).
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            if (condition()) return true
            Thread.sleep(10)
        }
        return condition()
    }

    /**
     * Home's current list as bare file names, in list order. It throws if an entry has no
     * filePath.
     */
    private fun homeNames() = home.listOfPdfs.map { File(it.filePath!!).name }

    /** Starts the main screen (once) and opens the file sheet from the Home row of [name]. */
    private fun openSheet(name: String): FileOptionBottomSheet {
        // The first call waits until Home lists all three seeded files, each with a thumbnail, so
        // the rows are stable before any tap.
        if (!::main.isInitialized) {
            controller = Robolectric.buildActivity(NavigationMainActivity::class.java).setup()
            main = controller.get()
            home = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
                .childFragmentManager.fragments.first() as HomeFragment
            assertTrue(idleUntil { home.listOfPdfs.size == 3 && home.listOfPdfs.all { it.thumbnailPath != null } })
        }
        // Home ignores the button while the last sheet is still up.
        assertTrue(idleUntil { home.childFragmentManager.fragments.none { it is FileOptionBottomSheet } })
        val list = home.binding.recyclerView
        // A measure and layout pass at a fixed size makes the RecyclerView bind its holders.
        // Without it, findViewHolderForAdapterPosition finds nothing to click.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // A name missing from the list gives -1, and the next line then fails on the missing
        // holder.
        val position = homeNames().indexOf(name)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_menu_more).performClick()
        // Idling runs the main-thread work queued by the click, which is needed before the sheet
        // can be found among the fragments.
        shadowOf(Looper.getMainLooper()).idle()
        // single() also asserts that exactly one sheet is open.
        val sheet = home.childFragmentManager.fragments.filterIsInstance<FileOptionBottomSheet>().single()
        // Waiting for the title to show the tapped file's name confirms the sheet is bound to that
        // row.
        assertTrue(idleUntil { sheet.binding.tvTitle.text.toString() == name })
        return sheet
    }

    /**
     * Clicks a sheet row by id and runs the main-thread work it posts. Work on other threads still
     * needs idleUntil.
     */
    private fun FileOptionBottomSheet.tap(row: Int) {
        requireView().findViewById<View>(row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The most recently shown dialog, so it must be read right after the tap that opens it.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Whether the file opens with [password]; null when it can't be read, as while the code swaps its rewritten copy in. */
    private fun opensWith(file: File, password: String? = null): Boolean? = try {
        // With a null password only an unlocked PDF opens. A locked one throws
        // BadPasswordException, which gives false.
        PdfReader(file.path, password?.toByteArray()).close(); true
    } catch (e: BadPasswordException) {
        false
    } catch (e: IOException) {
        null
    }

    /** The colour of a page's corner, rendered by PDFBox. */
    private fun corner(file: File): Int = PDDocument.load(file).use { PDFRenderer(it).renderImage(0, 0.25f).getRGB(2, 2) and 0xFFFFFF }

    /**
     * True once the app bar's progress bar is gone and the window accepts touches again. The tests
     * use it as the sign that an action's busy state has ended.
     */
    private fun overlayGone() = main.binding.appBar.progressBar.visibility == View.GONE &&
        main.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0

    @Test
    fun renameRefusesAnEmptyOrTakenNameThenShowsTheNewNameOnTheRow() {
        // A snapshot of the folder, to prove that the refused names change nothing on disk.
        val before = appDir.list()!!.sorted()
        openSheet("a.pdf").tap(R.id.rename_row)
        val rename = dialog()
        val field = rename.findViewById<EditText>(R.id.folder_name_edt)
        // A blank name gets the enter-name error. "b" is refused as already existing, since b.pdf
        // is in the folder. The dialog stays open both times.
        for ((name, message) in listOf("  " to R.string.enter_new_file_name, "b" to R.string.file_already_exists)) {
            field.setText(name)
            rename.findViewById<View>(R.id.bt_positive_ok).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(app.getString(message), field.error?.toString())
            assertTrue(rename.isShowing)
        }
        // A fixed short wait lets any stray background rename show up before the folder is
        // compared.
        idleUntil(300) { false }
        assertEquals(before, appDir.list()!!.sorted())
        assertEquals(listOf("a.pdf", "b.pdf", "locked.pdf"), homeNames())

        field.setText("renamed")
        rename.findViewById<View>(R.id.bt_positive_ok).performClick()
        val list = home.binding.recyclerView
        // The text of the first row's title. While no holder is bound, the chained nulls make this
        // the string "null".
        fun row() = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_title)?.text.toString()
        // The current row text is the failure message, so a mismatch shows what the row actually
        // read.
        assertTrue(row(), idleUntil { row() == "renamed.pdf" })
        assertTrue(File(appDir, "renamed.pdf").exists() && !File(appDir, "a.pdf").exists())
    }

    @Test
    fun duplicateWritesACopyBesideTheOriginalAndListsIt() {
        val original = File(appDir, "a.pdf")
        openSheet("a.pdf").tap(R.id.open_row)
        // The copy gets "(1)" before the extension.
        val copy = File(appDir, "a(1).pdf")
        // Waits until the copy is complete on disk and listed first on Home. Only then are its
        // bytes compared.
        assertTrue(idleUntil { copy.exists() && copy.length() == original.length() && homeNames().firstOrNull() == copy.name })
        assertArrayEquals(original.readBytes(), copy.readBytes())
        assertTrue(idleUntil { overlayGone() })
    }

    @Test
    fun starThenDeleteRemovesTheFileItsStarredRowAndTheHomeRow() {
        val file = File(appDir, "b.pdf")
        openSheet("b.pdf").tap(R.id.protect_row)
        assertTrue(idleUntil { starred(file.path) != null })
        // Reopening the sheet shows the new star state through the row's remove-from-favourites
        // text.
        val sheet = openSheet("b.pdf")
        assertTrue(idleUntil { sheet.binding.protectActionText.text == app.getString(R.string.remove_from_fav) })
        sheet.tap(R.id.delete_row)
        dialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(idleUntil { !file.exists() && "b.pdf" !in homeNames() })
        assertTrue(idleUntil { starred(file.path) == null })
        assertEquals(listOf("a.pdf", "locked.pdf"), homeNames())
        // Also checks that the adapter's item count matches the list after the delete.
        assertEquals(2, home.binding.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun addPasswordRefusesAnEmptyOneLocksTheFileAndRemovePasswordTakesTheRightOneOnly() {
        val file = File(appDir, "a.pdf")
        openSheet("a.pdf").tap(R.id.password_row)
        val add = dialog()
        // Submitting an empty prompt must be refused with the empty-password error, leaving the
        // dialog open and the file unlocked.
        add.findViewById<View>(R.id.bt_positive).performClick()
        val refused = add.findViewById<TextView>(R.id.tv_wrong_password)
        assertTrue(idleUntil { refused.visibility == View.VISIBLE })
        assertEquals(app.getString(R.string.empty_password_error), refused.text.toString())
        assertTrue(add.isShowing)
        assertFalse(PdfReader(file.path).isEncrypted)
        add.findViewById<EditText>(R.id.et_prompt).setText("pw")
        add.findViewById<View>(R.id.bt_positive).performClick()
        // false means the file now needs a password. null, while the rewritten copy is swapped in,
        // keeps the loop waiting.
        assertTrue(idleUntil { opensWith(file) == false })
        assertEquals(true, opensWith(file, "pw"))
        // Home marks a locked file by storing "PdfPasswordException" as its thumbnail path.
        assertTrue(idleUntil { home.listOfPdfs.first { it.filePath == file.path }.thumbnailPath == "PdfPasswordException" })
        assertTrue(idleUntil { overlayGone() })

        val sheet = openSheet("a.pdf")
        // For a locked file, the password row shows the cannot_create_file string, and the same
        // row now removes the password.
        assertTrue(idleUntil { sheet.binding.passwordActionText.text == app.getString(R.string.cannot_create_file) })
        sheet.tap(R.id.password_row)
        val remove = dialog()
        remove.findViewById<EditText>(R.id.et_prompt).setText("wrong")
        remove.findViewById<View>(R.id.bt_positive).performClick()
        val error = remove.findViewById<TextView>(R.id.tv_wrong_password)
        assertTrue(idleUntil { error.visibility == View.VISIBLE })
        assertEquals(app.getString(R.string.wrong_password), error.text.toString())
        assertTrue(remove.isShowing)
        // After the wrong password the file must still be locked.
        assertEquals(false, opensWith(file))
        remove.findViewById<EditText>(R.id.et_prompt).setText("pw")
        remove.findViewById<View>(R.id.bt_positive).performClick()
        assertTrue(idleUntil { opensWith(file) == true })
        assertFalse(PdfReader(file.path).isEncrypted)
        // Once unlocked, the entry loses the locked marker, so Home shows it as a normal file
        // again.
        assertTrue(idleUntil { home.listOfPdfs.first { it.filePath == file.path }.thumbnailPath != "PdfPasswordException" })
        assertTrue(idleUntil { overlayGone() })
    }

    @Test
    fun invertWritesAnInvertedCopyWithTheSamePages() {
        val original = File(appDir, "a.pdf")
        openSheet("a.pdf").tap(R.id.open_in_row)
        // The inverted copy takes the "_inverted" suffix and "(1)".
        val inverted = File(appDir, "a_inverted(1).pdf")
        assertTrue(idleUntil { inverted.name in homeNames() })
        assertEquals(PdfReader(original.path).numberOfPages, PdfReader(inverted.path).numberOfPages)
        // A white page corner in the original must render black in the inverted copy.
        assertEquals(0xFFFFFF, corner(original))
        assertEquals(0x000000, corner(inverted))
        assertTrue(overlayGone())
    }

    @Test
    fun pdfToJpgAndEditOpenTheSavingScreenOnTheFile() {
        val path = File(appDir, "a.pdf").path
        for ((row, extract) in listOf(R.id.save_jpg_row to true, R.id.save_row to false)) {
            openSheet("a.pdf").tap(row)
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(SaveFileActivity::class.java.name, intent.component!!.className)
            assertEquals(path, intent.getStringExtra("pdf_path"))
            // The default is the opposite of the expected value, so a missing extra fails.
            // save_jpg_row must send true and save_row false.
            assertEquals(extract, intent.getBooleanExtra("is_page_extract", !extract))
        }
        // Opening the JPG option records that it has been shown.
        assertTrue(PreferenceAdapter.getInstance(app).preferences.getBoolean("IS_JPG_FILE_OPTION_SHOWN", false))
    }

    @Test
    fun splitMergeShareOpenWithDetailsAndUnstarRouteTheFile() {
        val file = File(appDir, "b.pdf")
        openSheet("b.pdf").tap(R.id.split_row)
        val split = shadowOf(main).nextStartedActivityForResult
        assertEquals(SplitActivity::class.java.name, split.intent.component!!.className)
        assertEquals(24, split.requestCode)
        assertEquals(file.path, split.intent.getStringExtra("file_path"))
        // An unlocked file goes to Split with an empty password.
        assertEquals("", split.intent.getStringExtra("password"))

        // unpaid, the PRO badge stands on Merge, the tool that is locked
        openSheet("b.pdf").apply {
            // The badge's parent being the merge row proves the badge sits on that row.
            assertSame(binding.mergeRow, binding.proBadge.parent)
            assertEquals(View.VISIBLE, binding.proBadge.visibility)
        }.tap(R.id.merge_row)
        val merge = shadowOf(main).nextStartedActivityForResult
        assertEquals(ToolsSelectionActivity::class.java.name, merge.intent.component!!.className)
        assertTrue(merge.intent.getBooleanExtra("is_merge", false))
        assertFalse(merge.intent.getBooleanExtra("is_from_files", true))
        assertEquals(file.path, merge.intent.getParcelableArrayListExtra<MergeModel>("list_from_home")!!.single().path)

        // a locked file's split asks for its password first and hands it on
        openSheet("locked.pdf").tap(R.id.split_row)
        val ask = dialog()
        ask.findViewById<EditText>(R.id.et_prompt).setText("secret")
        ask.findViewById<View>(R.id.bt_positive).performClick()
        var lockedSplit: Intent? = null
        // For a locked file, Split starts only after the background password check, so the test
        // polls for the started intent.
        assertTrue(idleUntil { lockedSplit = shadowOf(main).nextStartedActivityForResult?.intent; lockedSplit != null })
        assertEquals(File(appDir, "locked.pdf").path, lockedSplit!!.getStringExtra("file_path"))
        assertEquals("secret", lockedSplit!!.getStringExtra("password"))

        // The URI the share intents must carry, built with the app's ".providers" FileProvider
        // authority.
        val uri = FileProvider.getUriForFile(app, app.packageName + ".providers", file)
        openSheet("b.pdf").tap(R.id.share_direct_row)
        // Both share rows start a chooser. The actual send or view intent is read from its
        // EXTRA_INTENT.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(uri, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        openSheet("b.pdf").tap(R.id.share_row)
        val openWith = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, openWith.action)
        assertEquals(uri, openWith.data)
        assertEquals("application/pdf", openWith.type)

        openSheet("b.pdf").tap(R.id.details_row)
        val details = dialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertTrue(details, details.contains("b.pdf"))
        // The details text must include the size formatted the same way Formatter does.
        assertTrue(details, details.contains(android.text.format.Formatter.formatFileSize(app, file.length())))

        // Stars b.pdf directly in the database, so the reopened sheet offers to unstar it.
        bg { AppDatabase.getInstance(app).starredDao().insert(StarredTable().apply { path = file.path; fileName = "b" }) }
        val sheet = openSheet("b.pdf")
        assertTrue(idleUntil { sheet.binding.protectActionText.text == app.getString(R.string.remove_from_fav) })
        sheet.tap(R.id.protect_row)
        // Unstarring removes the starred row and closes the sheet. The next line checks that the
        // file itself stays.
        assertTrue(idleUntil { starred(file.path) == null && !sheet.isAdded })
        assertTrue(file.exists())
    }

    @Test
    fun fromStarredTheSheetHidesRenameAndItsDeleteEmptiesTheStarredList() {
        val file = File(appDir, "a.pdf")
        // The starred row carries size and date, as the Starred list needs them to show the file.
        bg { AppDatabase.getInstance(app).starredDao().insert(StarredTable().apply { path = file.path; fileName = "a"; size = file.length(); date = file.lastModified() }) }
        // Opening and dismissing a sheet here only serves to build the main screen through
        // openSheet.
        openSheet("b.pdf").dismiss()
        main.binding.appBar.bottomNavigation.selectedItemId = R.id.StarredFragment
        shadowOf(Looper.getMainLooper()).idle()
        val starredTab = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.fragments.first() as StarredFragment
        assertTrue(idleUntil { starredTab.listOfPdfs.size == 1 })
        val list = starredTab.binding.rvStarredFiles
        // As on Home, a layout pass is needed before a holder can be clicked.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = starredTab.childFragmentManager.fragments.filterIsInstance<FileOptionBottomSheet>().single()
        assertTrue(idleUntil { sheet.binding.tvTitle.text.toString() == "a.pdf" })
        // From Starred, the rename, duplicate and invert rows are hidden.
        for (row in listOf(R.id.rename_row, R.id.open_row, R.id.open_in_row)) assertEquals(View.GONE, sheet.requireView().findViewById<View>(row).visibility)
        sheet.tap(R.id.delete_row)
        dialog().findViewById<View>(R.id.btn_confirm).performClick()
        // The delete must remove both the file and the Starred list's only entry.
        assertTrue(idleUntil { !file.exists() && starredTab.listOfPdfs.isEmpty() })
        assertNull(starred(file.path))
        // With the list empty, the no-items view shows.
        assertEquals(View.VISIBLE, starredTab.binding.clNoItem.visibility)
    }
}
