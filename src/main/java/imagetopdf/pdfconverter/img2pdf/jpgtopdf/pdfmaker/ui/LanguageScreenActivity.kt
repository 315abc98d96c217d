/*
 * Shows a language picker, restores the saved choice, and on the done action saves that choice and
 * moves on to the main screen. onCreate reads the "language" key from the default shared
 * preferences into selectedLanguage, checks the matching radio button, and then attaches
 * LanguageSelectListener to the radio group. onOptionsItemSelected writes selectedLanguage back
 * under the same key and sets the IS_LANGUAGE_SCREEN_SHOWN flag through preferenceAdapter. It then
 * starts NavigationMainActivity, forwarding the launch intent's file only for view or send
 * actions. onCreate must run before the done action, because onCreate is where preferenceAdapter
 * is assigned.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.clicks.ActionClickListener
import app.language.LanguageSelectListener
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.ActivityUtilsKt
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityLanguageScreenBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter

class LanguageScreenActivity : NewBaseActivity<ActivityLanguageScreenBinding>() {
    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var preferenceAdapter: PreferenceAdapter
    /**
     * Holds the language code that is stored under "language" when done is chosen. It is empty
     * only until onCreate loads the saved code, for example "en" on a first launch.
     */
    var selectedLanguage = ""

    override fun inflateBinding(inflater: LayoutInflater): ActivityLanguageScreenBinding {
        return ActivityLanguageScreenBinding.inflate(inflater)
    }

    /**
     * Left empty because all view setup for this screen happens in onCreate.
     */
    override fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferenceAdapter = PreferenceAdapter.getAdapterInstance(this)

        setSupportActionBar(binding.toolbar)
        val window: Window? = window

        // The translucent status flag must be cleared and system bar backgrounds enabled, or the
        // statusBarColor set below is not drawn.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = ContextCompat.getColor(this, R.color.statusbar)

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // getString is typed as nullable, so the elvis keeps the result non-null. With no saved
        // key, both paths give "en", which checks radioEnglish.
        val savedLanguage = sharedPreferences.getString("language", "en") ?: "en"
        selectedLanguage = savedLanguage

        // Set the checked language in the UI
        when (savedLanguage) {
            "ar" -> binding.radioArabic.isChecked = true
            "bn" -> binding.radioBengali.isChecked = true
            "zh" -> binding.radioChinese.isChecked = true
            "en" -> binding.radioEnglish.isChecked = true
            "fr" -> binding.radioFrench.isChecked = true
            "de" -> binding.radioGerman.isChecked = true
            "hi" -> binding.radioHindi.isChecked = true
            "in" -> binding.radioIndonesian.isChecked = true
            "it" -> binding.radioItalian.isChecked = true
            "ja" -> binding.radioJapanese.isChecked = true
            "fa" -> binding.radioPersian.isChecked = true
            "pt" -> binding.radioPortuguese.isChecked = true
            "ru" -> binding.radioRussian.isChecked = true
            "es" -> binding.radioSpanish.isChecked = true
            "tr" -> binding.radioTurkish.isChecked = true
        }

        // The listener is attached only after the saved button is checked, so restoring the choice
        // does not fire it. A saved code missing from the when above, such as "ko", leaves every
        // button unchecked but still stays in selectedLanguage.
        val listener = LanguageSelectListener(
            this
        )
        binding.radioGroup.setOnCheckedChangeListener(listener)

        ActivityUtilsKt.b(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Returning true lets the inflated menu, with its done item, be shown.
        inflater.inflate(R.menu.menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_done) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            // commit writes synchronously, so the chosen code is on disk before this call returns
            // and the main screen is started.
            sharedPreferences.edit().putString("language", selectedLanguage).commit()
            preferenceAdapter.saveBoolean("IS_LANGUAGE_SCREEN_SHOWN", true)
            PremiumHelper.Companion.a().i.n(true, "intro_complete")
            val intent = Intent(this, NavigationMainActivity::class.java)

            // Forward a shared or viewed file to the main screen
            val intentLaunch: Intent? = this.intent
            // Only a view or send launch is forwarded: its action, the "file_uri" extra (null if
            // absent) and its data when present are copied onto the new intent. Every branch
            // starts the main screen and finishes this one, so pressing back does not return here.
            if (intentLaunch != null) {
                if (intentLaunch.action == Intent.ACTION_VIEW || intentLaunch.action == Intent.ACTION_SEND) {
                    val fileUri = intentLaunch.getParcelableExtra<Uri>("file_uri")
                    intent.action = intentLaunch.action
                    intent.putExtra("file_uri", fileUri)
                    if (intentLaunch.data != null) {
                        intent.data = intentLaunch.data
                    }
                    // Assigning flags replaces them all with the read grant, which lets the main
                    // screen open the forwarded content URI.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    startActivity(intent)
                    finish()
                } else {
                    startActivity(intent)
                    finish()
                }
            } else {
                startActivity(intent)
                finish()
            }

            // The done item is reported as handled; any other item returns false here without
            // calling super.
            return true
        }
        return false
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val doneMenuItem = menu.findItem(R.id.menu_done)
        // A done item with no action view gets no listener. An action view of any type other than
        // RelativeLayout would make this cast throw.
        val relativeLayout = doneMenuItem.actionView as RelativeLayout?
        if (relativeLayout != null) {
            // A menu item with its own action view does not pass clicks to onOptionsItemSelected
            // by itself. So the layout's clicks go to ActionClickListener, built with 1, this
            // activity and the done item.
            relativeLayout.setOnClickListener(
                ActionClickListener(
                    1,
                    this,
                    doneMenuItem
                )
            )
        }
        return super.onPrepareOptionsMenu(menu)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
