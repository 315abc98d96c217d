/*
 * Drives the settings screen under Robolectric and checks that the theme and language choices take
 * effect and are kept. Each test opens SettingsActivity, finds a ListPreference in its
 * SettingsFragment and picks a value through the change-listener path. It then reads back the
 * night mode, the stored preference, or the next screen's locale and strings.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.setting

import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.MyApplication
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumSettingsTest {

    /**
     * Default night mode is static for the whole process, so it is put back after each test;
     * otherwise a Dark choice would carry into later tests.
     */
    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun openSettings(): SettingsActivity {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Runs work posted to the main thread so the fragment's preferences exist before list()
        // looks them up.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun SettingsActivity.list(key: String): ListPreference {
        val fragment = supportFragmentManager.findFragmentById(R.id.settings) as SettingsActivity.SettingsFragment
        return fragment.findPreference(key)!!
    }

    /** Picks an entry the way ListPreference's dialog does. */
    private fun ListPreference.choose(value: String) {
        // The value is stored only when the change listener accepts it, so a rejected choice
        // leaves the preference unchanged.
        if (callChangeListener(value)) this.value = value
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun themeAppliesAtOnceAndAfterRestart() {
        openSettings().list("theme").choose("Dark")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // A new process starts in the system's mode; the app applies the stored choice on start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        (RuntimeEnvironment.getApplication() as MyApplication).onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("Dark", openSettings().list("theme").value)

        openSettings().list("theme").choose("Light")
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun languageIsStoredAndUsedByTheNextScreen() {
        openSettings().list("language").choose("de")
        val context = (RuntimeEnvironment.getApplication() as MyApplication)
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(context).getString("language", null))

        val again = openSettings()
        // The new activity's configuration carries the stored language, so the titles and entries
        // checked below come from the German resources.
        assertEquals("de", again.resources.configuration.locales[0].language)
        assertEquals("de", again.list("language").value)
        // Settings' own rows in German
        assertEquals(listOf("Design", "Sprache"), listOf(again.list("theme").title, again.list("language").title).map { it.toString() })
        assertEquals(listOf("Systemstandard", "Hell", "Dunkel"), again.list("theme").entries.map { it.toString() })
    }
}
