/*
 * Handles two settings preferences for one settings fragment: a click opens the premium offering
 * tagged from_settings when the fragment's activity is an AppCompatActivity, and a change passes
 * the new value, cast to String, to ThemeHelper.applyTheme with the application context.
 */
package app.settings

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.setting.SettingsActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ThemeHelper
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import java.io.Serializable

class PreferenceListener(
    val fragment: SettingsActivity.SettingsFragment
) : Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        (fragment.activity as? AppCompatActivity)?.let {
            PhUtils.showPremiumOffering(it, "from_settings")
        }

        // Returning true marks the click as handled.
        return true
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        fragment.activity?.let {
            ThemeHelper.applyTheme(it.applicationContext, newValue as String)
        }
        // Returning true accepts the change so the preference keeps the new value.
        return true
    }
}
