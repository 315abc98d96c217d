package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.ViewerPdfs
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** What the tests of the lists, the file sheet and search share: the app's folder, its PDFs and the media store. */
object ListsTestSetup {
    /**
     * The MediaStore: FilesViewModel's query gets DATA of the rows whose MIME type it asks for; a
     * duplicate is inserted with its path (DATA) and written through openFile.
     */
    class TestMediaStore : ContentProvider() {
        private val inserted = ArrayList<String>()
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(MediaStore.Files.FileColumns.DATA))
            rows.filter { selection == MediaStore.Files.FileColumns.MIME_TYPE + "=?" && it.second == args?.get(0) }
                .forEach { cursor.addRow(arrayOf(it.first)) }
            return cursor
        }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            inserted.add(values!!.getAsString(MediaStore.Files.FileColumns.DATA))
            return Uri.withAppendedPath(uri, inserted.size.toString())
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(inserted[uri.lastPathSegment!!.toInt() - 1]), ParcelFileDescriptor.parseMode(mode))
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            val rows = ArrayList<Pair<String, String>>()
        }
    }

    /**
     * The app's folder, empty, with an empty media store (tests add its rows). The folder is
     * fixed once per process (Constants) and FileProvider caches its roots, so each test's storage is
     * pointed at it again; the view model factory keeps the first test's Application and
     * PreferenceAdapter the first test's preferences, so both are forgotten.
     */
    fun freshAppFolder(): File {
        val appDir = File(FileUtils.pdfDirectory)
        ShadowEnvironment.setExternalStorageDirectory(appDir.parentFile!!.toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        appDir.deleteRecursively()
        appDir.mkdirs()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        PreferenceAdapter.instance = null
        TestMediaStore.rows.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        return appDir
    }

    /** Forgets what a test leaves in the process: sticky events, the selection, the preferences and the database. */
    fun forgetTest() {
        EventBus.getDefault().removeAllStickyEvents()
        BaseFragment.selectedFiles = ArrayList()
        PreferenceAdapter.instance = null
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /** A PDF of [pages] pages (the viewer tests' writer), last modified at [modified], locked with [password] if given. */
    fun writePdf(file: File, pages: Int, modified: Long, password: String? = null): File =
        ViewerPdfs.write(file, pages, password).also { it.setLastModified(modified) }

    /** Runs [block] on a worker and waits for it: Room refuses the main thread, as the app's own callers know. */
    fun <T> bg(block: () -> T): T {
        val io = Executors.newSingleThreadExecutor()
        try {
            return io.submit<T> { block() }.get(10, TimeUnit.SECONDS)
        } finally {
            io.shutdown()
        }
    }

    /** Runs the main looper until the condition holds (worker threads and Room do the rest). */
    fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(10)
        }
        return condition()
    }
}
