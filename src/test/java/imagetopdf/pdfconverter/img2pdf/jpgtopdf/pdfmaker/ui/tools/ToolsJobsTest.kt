/*
 * Runs each PDF tool end to end under Robolectric. Source files are written with ToolsPdfs and
 * placed in BaseFragment.selectedFiles the way the Files list would hold them. Each test clicks
 * through ToolsSelectionActivity, SplitActivity, MergeReorderActivity or SaveFileActivity, and
 * feeds every started Intent to the next screen by hand. Results are read back with OpenPDF
 * through page widths, so page order and origin can both be checked. Background work is waited for
 * with ToolsPdfs.idleUntil, static singletons and the paid flag are reset around every test, and
 * the Gallery provider catches images sent to the media store.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lowagie.text.pdf.PdfReader
import com.telriro.premiumhelper.PremiumHelper
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityMergeReorderBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivitySplitBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityToolsSelectionBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SearchResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.ImagesAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.filecreate.FileCreatedSplit
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.SaveFileActivity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The tools' jobs from the tools list on, as the Tools tab opens them, read back with OpenPDF. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ToolsShadowPdfRenderer::class, ToolsShadowPdfRenderer.Page::class])
class ToolsJobsTest {
    /**
     * The folder the app writes PDFs to, taken from FileUtils; sources and results go here, so the
     * checks for leftover Merge_ files look in it.
     */
    private lateinit var dir: File

    @Before fun setUp() {
        // Created up front so the first write into a fresh sandbox has a parent folder.
        dir = File(FileUtils.getPdfDirectory()).apply { mkdirs() }
        forgetEarlierTests()
    }

    @After fun tearDown() {
        // The paid flag goes back to false so every test starts unpaid whatever order they run in;
        // mergeIsLockedForUnpaidUsers depends on that. The static selected-files list is emptied
        // for the same reason.
        setPaid(false)
        forgetEarlierTests()
        BaseFragment.selectedFiles = ArrayList()
    }

    /** The view model factory, the preferences and the database outlive a test's Application. */
    private fun forgetEarlierTests() {
        // Each line nulls a static field through reflection; set(null, null) needs no receiver
        // because the field is static.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        PreferenceAdapter.instance = null
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /** Only a test sets the premium stand-in paid. */
    private fun setPaid(paid: Boolean) {
        // activePurchase is private on the PremiumHelper singleton, so it is written through
        // reflection with the Boolean given.
        val field = PremiumHelper::class.java.getDeclaredField("activePurchase")
        field.isAccessible = true
        field.set(PremiumHelper.getInstance(), paid)
    }

    /** The Files list as the tools read it: each file, locked ones marked as the list marks them. */
    private fun listFiles(vararg files: Pair<File, Boolean>) {
        // The third FileModel argument carries the marker the list uses for a locked file, empty
        // for an open one; the second is always false here.
        BaseFragment.selectedFiles = ArrayList(files.map { (f, locked) -> FileModel(f.path, false, if (locked) "PdfPasswordException" else "") })
    }

    private fun layout(list: RecyclerView) {
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric runs no real layout pass, so the list is measured and laid out at a fixed
        // 1080 by 4000 size; only then are its rows bound to view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    private fun row(list: RecyclerView, position: Int): View {
        layout(list)
        // Throws a null-pointer error if the row at this position was not laid out.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Robolectric's next-started call removes the intent from the shadow's queue, so each start is
     * seen once; null means nothing was started for a result.
     */
    private fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivityForResult?.intent

    private fun waitStarted(activity: Activity): Intent {
        var intent: Intent? = null
        // Password checks, merges and splits finish off the main thread, so the looper is pumped
        // until an activity start shows up.
        ToolsPdfs.idleUntil { intent = started(activity); intent != null }
        return intent!!
    }

    /**
     * The dialog shown most recently, whichever screen showed it.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun type(dialog: Dialog, id: Int, text: String) = dialog.findViewById<TextView>(id).setText(text)

    @Test fun mergeTakesTheOrderSetAndAsksForTheLockedFilesPassword() {
        setPaid(true)
        // The sources hold pages 1–2, 3–5 (locked with pw) and 9, so the merged file's page ids
        // show both order and origin.
        val two = ToolsPdfs.write(File(dir, "two.pdf"), 2, 1)
        val three = ToolsPdfs.write(File(dir, "three.pdf"), 3, 3, "pw")
        val one = ToolsPdfs.write(File(dir, "one.pdf"), 1, 9)
        listFiles(two to false, three to true, one to false)
        val tools = Robolectric.buildActivity(ToolsSelectionActivity::class.java, Intent().putExtra("is_merge", true)).setup().get()
        val binding = tools.binding as ActivityToolsSelectionBinding
        row(binding.rvFiles, 0).findViewById<View>(R.id.itemContainer).performClick()
        ToolsPdfs.idleUntil { tools.adapter.selectedList.size == 1 }
        // One picked file does not enable merging; the second pick below does.
        assertFalse(binding.btnMerge.isEnabled)
        row(binding.rvFiles, 1).findViewById<View>(R.id.itemContainer).performClick()
        ToolsPdfs.idleUntil { tools.adapter.selectedList.size == 2 }
        assertTrue(binding.btnMerge.isEnabled)
        row(binding.rvFiles, 2).findViewById<View>(R.id.itemContainer).performClick()
        ToolsPdfs.idleUntil { tools.adapter.selectedList.size == 3 }

        // the locked file's password is asked for; a wrong one is refused
        binding.btnMerge.performClick()
        // Pressing merge asks for the locked file's password before anything starts.
        ToolsPdfs.idleUntil { tools.dialogUtils.passwordDialog?.isShowing == true }
        val ask = tools.dialogUtils.passwordDialog!!
        type(ask, R.id.etPassword, "wrong")
        ask.findViewById<View>(R.id.btnOk).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A wrong password keeps the dialog open with an error on the field, and no screen is
        // started.
        assertTrue(ask.isShowing)
        assertEquals(tools.getString(R.string.password_wrong), ask.findViewById<TextView>(R.id.etPassword).error)
        assertNull(started(tools))
        type(ask, R.id.etPassword, "pw")
        ask.findViewById<View>(R.id.btnOk).performClick()
        val toReorder = waitStarted(tools)
        assertFalse(ask.isShowing)

        // the one-page file removed again, then reordered: the three-page file first
        val reorderController = Robolectric.buildActivity(MergeReorderActivity::class.java, toReorder).setup()
        val reorder = reorderController.get()
        // The action icon on row 2 drops one.pdf; two files remain, and the button label counts
        // them.
        row(reorder.binding.rvMergeReorder, 2).findViewById<View>(R.id.iv_action).performClick()
        assertEquals(reorder.getString(R.string.Merge) + " (2)", reorder.binding.btnMerge.text.toString())
        // Moving position 1 to position 0 puts three.pdf ahead of two.pdf.
        reorder.adapter!!.onItemMove(1, 0)
        assertEquals(listOf(three.path, two.path), reorder.adapter!!.mergeList!!.map(MergeModel::path))
        reorder.binding.btnMerge.performClick()
        dialog().findViewById<View>(R.id.bt_positive_ok).performClick()
        // the merge ends while the screen is paused: the result screen opens on its return
        reorderController.pause()
        // The result path arrives while the screen is paused, yet nothing is started until it
        // resumes.
        ToolsPdfs.idleUntil { reorder.splitViewModel.mergeResultPathObservable.value != null }
        assertNull(started(reorder))
        reorderController.resume()
        val created = waitStarted(reorder)
        assertEquals(FileCreatedSplit::class.java.name, created.component!!.className)
        val merged = File(created.getStringArrayListExtra("file_paths")!!.single())
        // Pages 3, 4 and 5 of three.pdf, then pages 1 and 2 of two.pdf; one.pdf's page 9 is gone.
        assertEquals(listOf(3, 4, 5, 1, 2), ToolsPdfs.pageIds(merged))
    }

    @Test fun aMergeThatCannotReadAFileEndsTheWaitAndSaysSo() {
        setPaid(true)
        val two = ToolsPdfs.write(File(dir, "a.pdf"), 2, 1)
        // Plain text, so reading it as a PDF fails partway through the merge.
        val broken = File(dir, "broken.pdf").apply { writeText("not a pdf") }
        val reorder = Robolectric.buildActivity(MergeReorderActivity::class.java, Intent()
            .putExtra("is_merge", true)
            .putParcelableArrayListExtra("selected_list", arrayListOf(MergeModel(two.path, "", "", 0), MergeModel(broken.path, "", "", 1)))).setup().get()
        reorder.binding.btnMerge.performClick()
        dialog().findViewById<View>(R.id.bt_positive_ok).performClick()
        // The loading dialog closing marks the end of the failed job.
        ToolsPdfs.idleUntil { reorder.dialogUtils.loadingDialog?.isShowing == false }
        // The failure message must appear in some TextView of the window.
        assertTrue(shows(reorder.window.decorView, reorder.getString(R.string.failed_msg)))
        assertNull(started(reorder))
        // No partial output is left: no file starting with Merge_ exists.
        assertTrue(dir.listFiles()!!.none { it.name.startsWith("Merge_") })
    }

    /**
     * Walks the view tree depth first, matching any TextView whose text equals the given string.
     */
    private fun shows(view: View, text: String): Boolean =
        (view is TextView && view.text.toString() == text) || (view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) })

    @Test fun aSplitPageOfAnotherFileWithTheSameNameGetsItsOwnThumbnail() {
        // the grid's first thumbnail, as width per 100 of height: page n is n * 10 + 200 points wide, 400 high
        fun firstThumbnailShape(source: File): Int {
            val controller = Robolectric.buildActivity(SplitActivity::class.java, Intent().putExtra("file_path", source.path)).setup()
            ToolsPdfs.idleUntil { controller.get().extractedList.size == 1 }
            val img = row((controller.get().binding as ActivitySplitBinding).rvSplit, 0).findViewById<ImageView>(R.id.img)
            ToolsPdfs.idleUntil { img.drawable is BitmapDrawable }
            val bitmap = (img.drawable as BitmapDrawable).bitmap
            // Torn down so the second call starts a new SplitActivity.
            controller.pause().stop().destroy()
            return bitmap.width * 100 / bitmap.height
        }
        // Both sources are named doc.pdf. Page 1 is 210 by 400, and 210 * 100 / 400 is 52 in
        // integer math; page 9 is 290 by 400, giving 72. The second ratio shows that the page was
        // drawn anew rather than reused from the first file.
        assertEquals(52, firstThumbnailShape(ToolsPdfs.write(File(dir, "doc.pdf"), 1, 1)))
        assertEquals(72, firstThumbnailShape(ToolsPdfs.write(File(dir, "old/doc.pdf"), 1, 9)))
    }

    @Test fun theToolsTabOpensTheListForEachTool() {
        val main = Robolectric.buildActivity(NavigationMainActivity::class.java, Intent()).setup().get()
        // Selecting the bottom navigation item shows the tools tab whose buttons are clicked
        // below.
        main.binding.appBar.bottomNavigation.selectedItemId = R.id.ToolsFragment
        shadowOf(Looper.getMainLooper()).idle()
        for ((id, extra) in listOf(R.id.imgMerge to "is_merge", R.id.imgConvert to "is_pdf_to_jpg", R.id.btnAddPswd to "is_add_password",
                R.id.btnRemovePswd to "is_remove_password", R.id.txtEditPdf to "is_edit_pdf", R.id.btnPageNumber to null)) {
            main.findViewById<View>(id).performClick()
            val opened = shadowOf(main).nextStartedActivityForResult.intent
            assertEquals(ToolsSelectionActivity::class.java.name, opened.component!!.className)
            // Among the extras, only the one named for the tool is a true boolean; the page number
            // button sets none.
            assertEquals(listOfNotNull(extra), opened.extras!!.keySet().filter { opened.getBooleanExtra(it, false) })
        }
    }

    /**
     * setPaid is never called here, so the user is unpaid, as tearDown left it.
     */
    @Test fun mergeIsLockedForUnpaidUsers() {
        val two = ToolsPdfs.write(File(dir, "a.pdf"), 2, 1)
        val reorder = Robolectric.buildActivity(MergeReorderActivity::class.java, Intent()
            .putExtra("is_merge", true)
            .putParcelableArrayListExtra("selected_list", arrayListOf(MergeModel(two.path, "", "", 0), MergeModel(two.path, "", "", 1)))).setup().get()
        reorder.binding.btnMerge.performClick()
        // the offer screen opens instead of the name dialog, and nothing is written
        assertEquals("from_merge_reorder", shadowOf(reorder).nextStartedActivity.getStringExtra("source"))
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
        assertTrue(dir.listFiles()!!.none { it.name.startsWith("Merge_") })
    }

    @Test fun splitKeepsThePickedPagesOfALockedFileInOnePart() {
        // Pages 1 to 4, locked with pw.
        val four = ToolsPdfs.write(File(dir, "four.pdf"), 4, 1, "pw")
        listFiles(four to true)
        val tools = Robolectric.buildActivity(ToolsSelectionActivity::class.java, Intent()).setup().get()
        row((tools.binding as ActivityToolsSelectionBinding).rvFiles, 0).findViewById<View>(R.id.itemContainer).performClick()
        val ask = dialog()
        type(ask, R.id.et_prompt, "wrong")
        ask.findViewById<View>(R.id.bt_positive).performClick()
        // The wrong-password label appears only after the check, so the looper is pumped until it
        // is visible.
        ToolsPdfs.idleUntil { ask.findViewById<View>(R.id.tv_wrong_password).visibility == View.VISIBLE }
        assertTrue(ask.isShowing)
        type(ask, R.id.et_prompt, "pw")
        ask.findViewById<View>(R.id.bt_positive).performClick()
        val toSplit = waitStarted(tools)
        // The accepted password travels to the split screen in the intent.
        assertEquals("pw", toSplit.getStringExtra("password"))

        val splitController = Robolectric.buildActivity(SplitActivity::class.java, toSplit).setup()
        val split = splitController.get()
        // Waits until all four pages are extracted.
        ToolsPdfs.idleUntil { split.extractedList.size == 4 }
        val binding = split.binding as ActivitySplitBinding
        // With no page picked, split is disabled.
        assertFalse(binding.btnSplit.isEnabled)
        // Rows 1 and 3 are pages 2 and 4.
        row(binding.rvSplit, 1).findViewById<View>(R.id.img).performClick()
        row(binding.rvSplit, 3).findViewById<View>(R.id.img).performClick()
        assertEquals("2 " + split.getString(R.string.pages), binding.tvPages.text.toString())
        binding.btnSplit.performClick()
        val toReorder = waitStarted(split)
        // The picked pages form a single part whose range string lists pages 2 and 4.
        assertEquals("[2, 4]", split.splitList.single().pageRanges)

        val reorder = Robolectric.buildActivity(MergeReorderActivity::class.java, toReorder).setup().get()
        // The icon on the part's row opens a naming dialog; the name typed becomes the file name
        // evens.pdf.
        row(reorder.binding.rvMergeReorder, 0).findViewById<View>(R.id.iv_icon).performClick()
        type(dialog(), R.id.folder_name_edt, "evens")
        dialog().findViewById<View>(R.id.bt_positive_ok).performClick()
        reorder.binding.btnMerge.performClick()
        val created = waitStarted(reorder)
        val part = File(created.getStringArrayListExtra("file_paths")!!.single())
        assertEquals(File(dir, "evens.pdf"), part)
        assertEquals(listOf(2, 4), ToolsPdfs.pageIds(part))
        // the part is written without the source's password
        assertFalse(PdfReader(part.path).isEncrypted)

        // back from the created-file screen: the results go back to the tools list, and the temp
        // pages are removed once the split screen is gone
        shadowOf(reorder).receiveResult(created, Activity.RESULT_OK, Intent())
        assertTrue(reorder.isFinishing)
        shadowOf(split).receiveResult(toReorder, Activity.RESULT_OK, shadowOf(reorder).resultIntent)
        assertTrue(split.isFinishing)
        // The extracted pages live in the cache folder TempSplit, which still exists while the
        // split screen does.
        val temp = File(split.cacheDir, "TempSplit")
        assertTrue(temp.exists())
        splitController.destroy()
        // Removal comes after destroy and is polled for rather than checked once.
        ToolsPdfs.idleUntil { !temp.exists() }
    }

    @Test fun addAndRemovePasswordRewriteTheFile() {
        val doc = ToolsPdfs.write(File(dir, "doc.pdf"), 1, 1)
        listFiles(doc to false)
        val add = Robolectric.buildActivity(ToolsSelectionActivity::class.java, Intent().putExtra("is_add_password", true)).setup().get()
        row((add.binding as ActivityToolsSelectionBinding).rvFiles, 0).findViewById<View>(R.id.itemContainer).performClick()
        val ask = dialog()
        type(ask, R.id.et_prompt, "pw")
        ask.findViewById<View>(R.id.bt_positive).performClick()
        val created = waitStarted(add)
        // file_type is 0 after adding a password and 1 after removing one, as checked below.
        assertEquals(0, created.getIntExtra("file_type", -1))
        // The tools list holds no PDFs once the file has been handled.
        assertTrue(add.listOfPdf.isEmpty())
        // The file only opens with pw, so the file was rewritten in place, encrypted.
        assertTrue(PdfReader(doc.path, "pw".toByteArray()).isEncrypted)
        // back from the created-file screen and then from the list: the main screen is told
        shadowOf(add).receiveResult(created, Activity.RESULT_OK, Intent().putExtra("file_pass", created.getParcelableExtra<FilePassEvent>("file_model")))
        add.onBackPressed()
        // On back, the activity's result holds one SearchResult naming ADD_PASSWORD and the file's
        // path.
        val told = shadowOf(add).resultIntent.getParcelableArrayListExtra<SearchResult>("tools_result")!!.single()
        assertEquals(SearchActivity.SearchOperation.ADD_PASSWORD, told.operation)
        assertEquals(doc.path, told.filePassEvent!!.fileModel!!.filePath)

        // The same file, now marked locked for the remove tool.
        listFiles(doc to true)
        val remove = Robolectric.buildActivity(ToolsSelectionActivity::class.java, Intent().putExtra("is_remove_password", true)).setup().get()
        row((remove.binding as ActivityToolsSelectionBinding).rvFiles, 0).findViewById<View>(R.id.itemContainer).performClick()
        val ask2 = dialog()
        type(ask2, R.id.et_prompt, "pw")
        ask2.findViewById<View>(R.id.bt_positive).performClick()
        val created2 = waitStarted(remove)
        assertEquals(1, created2.getIntExtra("file_type", -1))
        // The file is rewritten in place without encryption.
        assertFalse(PdfReader(doc.path).isEncrypted)
    }

    @Test fun pdfToJpgSavesOneImageAPage() {
        val doc = ToolsPdfs.write(File(dir, "pages.pdf"), 3, 1)
        listFiles(doc to false)
        val tools = Robolectric.buildActivity(ToolsSelectionActivity::class.java, Intent().putExtra("is_pdf_to_jpg", true)).setup().get()
        row((tools.binding as ActivityToolsSelectionBinding).rvFiles, 0).findViewById<View>(R.id.itemContainer).performClick()
        // PDF to JPG starts the save screen without a result request and closes the list.
        val toSave = shadowOf(tools).nextStartedActivity
        assertTrue(tools.isFinishing)

        // Registers Gallery under the media authority so the MediaStore inserts land in local
        // files.
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        val save = Robolectric.buildActivity(SaveFileActivity::class.java, toSave).setup().get()
        ToolsPdfs.idleUntil { save.images.orEmpty().filterNotNull().size == 3 }
        // Each of the three images is selected through its view holder before saving.
        for (i in 0 until 3) (row(save.getBinding().fileList, i).let { save.getBinding().fileList.getChildViewHolder(it) } as ImagesAdapter.ViewHolder).imageView.performClick()
        save.getBinding().iconImage.performClick()
        // Waits until three files exist and every one has data written.
        ToolsPdfs.idleUntil { Gallery.saved.size == 3 && Gallery.saved.all { it.length() > 0 } }
        // page i is (i + 1) * 10 + 200 points wide, rendered at twice its size
        assertEquals(listOf(420, 440, 460), Gallery.saved.map { BitmapFactory.decodeFile(it.path).width })
    }

    /** The device's media store, for the images saved to Pictures: each insert is a file here. */
    class Gallery : ContentProvider() {
        /**
         * Static so the test can read the files after the provider is gone; onCreate clears the
         * list for each registration.
         */
        companion object { val saved = ArrayList<File>() }
        override fun onCreate(): Boolean { saved.clear(); return true }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Each insert names a file under the cache folder from RELATIVE_PATH and DISPLAY_NAME;
            // the returned uri ends in its 1-based index in saved.
            val file = File(context!!.cacheDir, "gallery/" + values!!.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
            file.parentFile!!.mkdirs()
            saved.add(file)
            return Uri.withAppendedPath(uri, saved.size.toString())
        }
        /**
         * The uri's last segment is the 1-based index from insert, so one is taken off to find the
         * file.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(saved[uri.lastPathSegment!!.toInt() - 1], ParcelFileDescriptor.parseMode(mode))
        /**
         * Queries, types, deletes and updates are not served.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }
}
