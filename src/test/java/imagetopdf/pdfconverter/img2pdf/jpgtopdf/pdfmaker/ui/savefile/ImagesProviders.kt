package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import androidx.core.content.FileProvider
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import android.os.Looper

/**
 * Test-side stand-ins for what the device holds: a gallery serving three images made here (as a
 * picker's content Uris) and the media store, which writes an inserted file where its _data says.
 */
object ImagesProviders {
    const val GALLERY = "images.test.gallery"

    /** name -> (width, height, PNG?) */
    val images = linkedMapOf("red.png" to Triple(300, 200, true), "green.jpg" to Triple(400, 600, false), "blue.jpg" to Triple(250, 250, false))

    fun install() {
        // The app's folder (Constants) is fixed by the first test of the process; this test's storage
        // and FileProvider's cached roots are pointed at it again.
        ShadowEnvironment.setExternalStorageDirectory(File(FileUtils.pdfDirectory).parentFile!!.toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "gallery").apply { mkdirs() }
        images.entries.forEachIndexed { i, (name, spec) ->
            val bitmap = Bitmap.createBitmap(spec.first, spec.second, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(intArrayOf(Color.RED, Color.GREEN, Color.BLUE)[i])
            File(dir, name).outputStream().use {
                bitmap.compress(if (spec.third) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
            }
        }
        Robolectric.setupContentProvider(Gallery::class.java, GALLERY)
        Robolectric.setupContentProvider(MediaStoreFake::class.java, "media")
    }

    fun uris(): List<Uri> = images.keys.map { Uri.parse("content://$GALLERY/$it") }

    /** What the platform picker hands back for several images. */
    fun pickerResult(): Intent {
        val uris = uris()
        val clip = ClipData.newRawUri("images", uris[0])
        uris.drop(1).forEach { clip.addItem(ClipData.Item(it)) }
        return Intent().apply { clipData = clip }
    }

    fun idleUntil(done: () -> Boolean) {
        val end = SystemClock.uptimeMillis() + 20_000
        while (!done()) {
            check(SystemClock.uptimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    class Gallery : ContentProvider() {
        private fun file(uri: Uri) = File(context!!.cacheDir, "gallery/" + uri.lastPathSegment)
        override fun onCreate() = true
        override fun getType(uri: Uri) = if (uri.lastPathSegment!!.endsWith(".png")) "image/png" else "image/jpeg"
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)
        // Like a documents provider: a name, and no _data column.
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("_display_name")).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    class MediaStoreFake : ContentProvider() {
        private val paths = HashMap<String, String>()
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val path = values!!.getAsString("_data")
            File(path).parentFile!!.mkdirs()
            // a new row is a new file: an earlier test's PDF of the same name (the name has the second) is not written over
            File(path).delete()
            val row = Uri.withAppendedPath(uri, (paths.size + 1).toString())
            paths[row.toString()] = path
            return row
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(paths[uri.toString()]!!), ParcelFileDescriptor.parseMode(mode))
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }
}
