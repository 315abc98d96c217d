package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.entity.LocalMedia
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.io.FileOutputStream

/** Pictures made by the edit tests, and waiting for the screens' background work. */
object EditTestImages {

    /** A white picture with a [color] block on (left, top)-(right, bottom), written as PNG; its media entry. */
    fun picture(name: String, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int, color: Int): LocalMedia {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        for (x in left until right) for (y in top until bottom) bitmap.setPixel(x, y, color)
        val file = File(RuntimeEnvironment.getApplication().filesDir, name)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return LocalMedia().apply { realPath = file.path; path = file.path }
    }

    /**
     * Robolectric keeps one class loader from test to test, while each test has a new Application and data folder.
     * Two statics would keep the first test's: FileProvider's roots and the AndroidViewModel factory's Application.
     */
    fun forgetEarlierTests() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private val opened = ArrayList<ActivityController<*>>()

    /** Starts the screen as the host would; [closeAll] destroys it after the test. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        opened.add(controller)
        return controller.get()
    }

    /**
     * Destroys the screens the test opened: AppCompat keeps every live activity in a static list, and a later
     * test's night-mode change would recreate them.
     */
    fun closeAll() {
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
    }

    /** Runs the main looper until [done] holds (background threads post their results there). */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Whether the pixel is [color], give or take what JPEG and smoothing change. */
    fun near(p: Int, color: Int) = Math.abs(Color.red(p) - Color.red(color)) < 40 &&
        Math.abs(Color.green(p) - Color.green(color)) < 40 && Math.abs(Color.blue(p) - Color.blue(color)) < 40

    /** Counts the pixels of [bitmap] close to [color]. */
    fun count(bitmap: Bitmap, color: Int): Int {
        var n = 0
        for (x in 0 until bitmap.width) for (y in 0 until bitmap.height) if (near(bitmap.getPixel(x, y), color)) n++
        return n
    }
}
