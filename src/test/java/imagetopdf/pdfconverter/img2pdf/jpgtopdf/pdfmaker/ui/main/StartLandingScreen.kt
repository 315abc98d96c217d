package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.splash.WelcomeScreenActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Not a test of the default run (its name matches no test pattern): the README's start command.
 * It starts the app from the manifest's launcher, follows the screens it opens until one stays,
 * prints that screen's class and saves a PNG of it as target/start-landing.png. A fresh install lands
 * on the language screen; with -Dstart.secondRun=true the language was chosen before, so it lands on
 * the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartLandingScreen {
    @Test fun startFromTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        if (System.getProperty("start.secondRun") == "true") {
            PreferenceAdapter.getInstance(app).putBoolean("IS_LANGUAGE_SCREEN_SHOWN", true)
        }
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(WelcomeScreenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            intent = shadowOf(app).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(screen, intent).setup().visible().get()
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("Landed on: " + activity.javaClass.name)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-landing.png")
        png.parentFile?.mkdirs()
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + png.absolutePath)
    }
}
