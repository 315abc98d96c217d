/*
 * Checks the app's Room database through AppDatabase.getInstance under Robolectric: starred files
 * in each sort order and each way of deleting them, a recent-file row updated in place, and info
 * flags set by key. Writes and one-off reads run on one worker thread through bg. LiveData queries
 * are read through await, which observes on the main looper and idles it until a value arrives.
 * tearDown stops the worker, closes the database and then clears the static INSTANCE field, so a
 * closed database is not left in that field for the next test.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.InfoTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's Room database as the code opens it: AppDatabase.getInstance over the hand-kept *_Impl classes. */
@RunWith(RobolectricTestRunner::class)
class CoreDatabaseTest {
    /**
     * JUnit builds a new instance of the class for each test, so each test takes its database from
     * getInstance as this field is set.
     */
    private val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
    /**
     * One thread runs the submitted DAO calls in turn, so an insert has finished before a later
     * read starts.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun tearDown() {
        io.shutdown()
        db.close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    // Room refuses queries on the main thread, as the app's callers run them on worker threads.
    private fun <T> bg(block: () -> T): T = io.submit<T> { block() }.get(10, TimeUnit.SECONDS)

    /**
     * Returns the first non-null value the LiveData delivers within 10 seconds; if none arrives,
     * value!! throws and fails the test. The observer is removed before returning, so it does not
     * outlive the call.
     */
    private fun <T> LiveData<T>.await(): T {
        var value: T? = null
        val observer = Observer<T> { value = it }
        observeForever(observer)
        val end = System.currentTimeMillis() + 10_000
        while (value == null && System.currentTimeMillis() < end) {
            // Robolectric holds main-looper posts until the looper is idled, so without this the
            // observer would never be called.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        removeObserver(observer)
        return value!!
    }

    private fun star(path: String, name: String, size: Long, modified: Long) = StarredTable().also {
        it.path = path; it.name = name; it.size = size; it.dateModified = modified
    }

    /**
     * The tests set the name through name and read it back through fileName.
     */
    private fun List<StarredTable>.names() = map { it.fileName }

    @Test
    fun starFilesListThemInEachSortOrderThenUnstarOne() {
        val dao = db.starredDao()
        // Sizes and dates chosen so that every sort order gives a different list.
        bg { dao.insert(star("/docs/c.pdf", "c", 100, 2_000)) }
        bg { dao.insert(star("/docs/b.pdf", "b", 300, 3_000)) }
        bg { dao.insert(star("/docs/a.pdf", "a", 200, 1_000)) }

        // Worked through the three rows: by name gives a, b, c; by date from 3000 down to 1000
        // gives b, c, a; by size from 300 down to 100 gives b, a, c; ascending size gives c, a, b.
        assertEquals(listOf("a", "b", "c"), dao.observeAllByName().await().names())
        assertEquals(listOf("b", "c", "a"), dao.observeAllByDate().await().names())
        assertEquals(listOf("b", "a", "c"), dao.observeAllBySize().await().names())
        assertEquals(listOf("c", "a", "b"), dao.observeAllBySizeAsc().await().names())
        // No order is asserted for this query, so only its contents are compared, as a set.
        assertEquals(setOf("a", "b", "c"), dao.observeAll().await().names().toSet())
        assertTrue(bg { dao.isStarred("/docs/a.pdf") })
        val row = bg { dao.findByPath("/docs/b.pdf") }!!
        // Set through size and dateModified, read back through fileSize and fileLastModified.
        assertEquals(300L, row.fileSize)
        assertEquals(3_000L, row.fileLastModified)

        bg { dao.deleteByPath("/docs/a.pdf") }
        assertFalse(bg { dao.isStarred("/docs/a.pdf") })
        assertNull(bg { dao.findByPath("/docs/a.pdf") })
        // Sorted before comparing, since no order is asserted for getAll.
        assertEquals(listOf("b", "c"), bg { dao.getAll() }.names().sortedBy { it })
    }

    @Test
    fun starredRowsGoByEntityByListAndByPaths() {
        val dao = db.starredDao()
        for (n in listOf("a", "b", "c", "d")) bg { dao.insert(star("/d/$n.pdf", n, 1, 1)) }
        // Deleting by entity and by list takes rows, so the stored rows are read back first and
        // keyed by name.
        val rows = bg { dao.getAll() }.associateBy { it.fileName }
        bg { dao.delete(rows.getValue("a")) }
        bg { dao.deleteList(arrayListOf(rows.getValue("b"))) }
        // A path with no row is passed as well; the call still removes c and leaves d.
        bg { dao.deleteByPaths(arrayListOf("/d/c.pdf", "/nowhere.pdf")) }
        assertEquals(listOf("d"), bg { dao.getAll() }.names())
    }

    @Test
    fun recentRowKeepsTheViewerSettingsAndIsUpdatedInPlace() {
        val dao = db.recentDao()
        bg {
            dao.insert(RecentTable().also {
                it.path = "/docs/a.pdf"; it.thumbnailPath = "a"; it.dateAdded = 5L; it.dateModified = 7L
                // isHidden is stored as null, and the read-back check expects null, not false.
                it.isFavorite = true; it.orderIndex = 3; it.isLocked = false; it.isHidden = null
            })
        }
        val row = bg { dao.findByPath("/docs/a.pdf") }!!
        assertEquals("a", row.thumbnailPath)
        assertEquals(3, row.orderIndex)
        assertEquals(true, row.isFavorite)
        assertEquals(false, row.isLocked)
        assertNull(row.isHidden)

        row.orderIndex = 9
        row.isLocked = true
        bg { dao.update(row) }
        val again = bg { dao.findByPath("/docs/a.pdf") }!!
        // The same id after update shows the row was changed in place, not added a second time.
        assertEquals(row.id, again.id)
        assertEquals(9, again.orderIndex)
        assertEquals(true, again.isLocked)
        assertNull(bg { dao.findByPath("/docs/other.pdf") })
    }

    @Test
    fun infoFlagsAreSetReplacedAndDeletedByKey() {
        val dao = db.infoDao()
        val key = InfoTable.InfoKeys.THUMB_EXT_KEY
        assertFalse(bg { dao.isInserted(key) })
        bg { dao.insert(InfoTable().also { it.key = key; it.isInserted = false }) }
        // A stored row whose flag is false still reads as not inserted: the flag, not the row's
        // presence, decides.
        assertFalse(bg { dao.isInserted(key) })
        // A second insert with the same key replaces the first, so the flag now reads true.
        bg { dao.insert(InfoTable().also { it.key = key; it.isInserted = true }) }
        assertTrue(bg { dao.isInserted(key) })
        bg { dao.deleteByKey(key) }
        assertFalse(bg { dao.isInserted(key) })
    }
}
