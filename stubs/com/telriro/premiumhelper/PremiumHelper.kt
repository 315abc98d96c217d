// Stand-in for the maker's premium library (ads, billing and app-start flow), which no registry serves.
// It never shows an ad and always answers unpaid; the app configures its screens in MyApplication.
package com.telriro.premiumhelper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager

class PremiumHelper private constructor(val application: Application, val configuration: Configuration) {

    /** The screens the library opens, by class name: main, intro (first start) and the premium offer. */
    class Configuration(
        val mainActivityClassName: String,
        val introActivityClassName: String?,
        val offerActivityClassName: String?,
        /** The boolean extra that tells the offer screen whether it was opened at start (false from inside the app). */
        val offerFromStartExtra: String? = null
    )

    /** The library's own key-value store. */
    class Preferences(context: Context) {
        private val prefs = context.getSharedPreferences("premium_helper_data", Context.MODE_PRIVATE)
        fun put(value: Boolean, key: String) = prefs.edit().putBoolean(key, value).apply()
        fun n(value: Boolean, key: String) = put(value, key)
        fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)
        fun isIntroComplete(): Boolean = getBoolean("intro_complete")
    }

    val preferences = Preferences(application)
    val i: Preferences get() = preferences

    /** There is no store here; only a test sets this, by reflection. */
    private var activePurchase = false

    fun hasActivePurchase(): Boolean = activePurchase

    /** Opens the offer screen the app configured, telling it where it was asked from. */
    fun showPremiumOffering(activity: Activity, source: String) {
        val name = configuration.offerActivityClassName ?: return
        val intent = Intent().setClassName(activity, name).putExtra("source", source)
        configuration.offerFromStartExtra?.let { intent.putExtra(it, false) }
        activity.startActivity(intent)
    }

    /** The app-open ad is never shown here, so there is nothing to skip. */
    fun ignoreNextAppStart() {}
    fun g() = ignoreNextAppStart()

    /** The in-app review flow needs Play services; there is no rating dialog here. */
    fun showRateDialog(fragmentManager: FragmentManager) {}

    companion object {
        @Volatile private var instance: PremiumHelper? = null

        @JvmStatic
        fun initialize(application: Application, configuration: Configuration) {
            instance = PremiumHelper(application, configuration)
        }

        @JvmStatic
        fun getInstance(): PremiumHelper =
            instance ?: throw IllegalStateException("PremiumHelper is not initialized")

        @JvmStatic
        fun a(): PremiumHelper = getInstance()

        @JvmStatic
        fun isInitialized(): Boolean = instance != null

        /** The decompiled default-arguments form of showRateDialog. */
        @JvmStatic
        fun l(helper: PremiumHelper, fragmentManager: FragmentManager, mask: Int) =
            helper.showRateDialog(fragmentManager)
    }
}
