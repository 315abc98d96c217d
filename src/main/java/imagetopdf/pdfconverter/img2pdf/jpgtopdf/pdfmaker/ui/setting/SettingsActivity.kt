/*
 * Shows the app's settings screen: the activity places a preference fragment under a toolbar, and
 * the fragment wires up the theme, language and HD-quality preferences. Between onResume and
 * onStop, a local broadcast with action "app_purchased" closes the screen with RESULT_OK and an
 * "ispurchased" extra, so the caller learns of the purchase. The receiver is built in onCreate,
 * registered in onResume and unregistered in onStop, so onCreate must run before the other two.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.setting

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.viewbinding.ViewBinding
import app.settings.PreferenceListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.SettingsActivityBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity

class SettingsActivity : NewBaseActivity<ViewBinding>() {

    /**
     * Set in onCreate on both the fresh and the restored path; as a lateinit it throws if read
     * before that.
     */
    private lateinit var settingFragment: SettingsFragment

    private var purchaseReceiver: BroadcastReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null


    override fun inflateBinding(layoutInflater: LayoutInflater): ViewBinding =
        SettingsActivityBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        AppDatabase.getInstance(this)

        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        // Only a fresh start adds the fragment, because after recreation the fragment manager
        // restores it and adding again would stack a second copy in R.id.settings; the cast fails
        // if nothing is found there.
        if (savedInstanceState == null) {
            settingFragment = SettingsFragment()
            supportFragmentManager.beginTransaction().add(R.id.settings, settingFragment).commit()
        } else {
            settingFragment =
                supportFragmentManager.findFragmentById(R.id.settings) as SettingsFragment
        }
        setSupportActionBar((binding as SettingsActivityBinding).toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = resources.getString(R.string.settings)

        // Any non-null broadcast delivered here ends the screen; its contents are not read, and
        // the reply is a new Intent built inside.
        purchaseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null) {
                    val intent = Intent()
                    intent.putExtra("ispurchased", true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener((binding as SettingsActivityBinding).appBarLayout) { view, insets ->
            // Keep the app bar below the system bars
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, view.paddingBottom)
            // Returning the insets unchanged leaves them available to the child views.
            insets
        }

    }

    override fun initViews() {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is the up arrow turned on in onCreate, so it behaves the same as Back.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {

        super.onResume()

        val filter = IntentFilter("app_purchased")
        if (purchaseReceiver != null) {
            localBroadcastManager?.registerReceiver(purchaseReceiver!!, filter)
        }
    }


    override fun onStop() {
        super.onStop()

        purchaseReceiver?.let {
            localBroadcastManager?.unregisterReceiver(it)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(bundle: Bundle?, s: String?) {

            setPreferencesFromResource(R.xml.app_preferences, s)

            // The choice is passed to PreferenceListener and then the activity is recreated so the
            // new theme takes effect; returning true lets the preference save the new value.
            val themePreference = findPreference("theme") as ListPreference?
            themePreference?.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    PreferenceListener(this).onPreferenceChange(preference, newValue)
                    requireActivity().recreate()
                    true
                }

            val languagePref = findPreference("language") as ListPreference?
            var previousValue = languagePref?.value
            languagePref?.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, newValue ->
                    if (newValue != previousValue) {
                        previousValue = newValue as String?
                        requireActivity().recreate()
                    }
                    true
                }

            // The click listener only reports the click as handled and does nothing else.
            val premium_quality = findPreference("hd_quality") as SwitchPreference?
            premium_quality?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener { true }
        }
    }
}
