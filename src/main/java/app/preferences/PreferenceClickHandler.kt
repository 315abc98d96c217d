/*
 * One object serves both as a SQLite open-helper factory and as a preference click listener. As a
 * factory, it builds a new configuration on the held context, reusing the incoming name and
 * callback, and hands it to the framework factory. As a listener, kind picks the branch, and every
 * branch returns true, so each click counts as handled.
 */
package app.preferences

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.settings.SettingsApi

class PreferenceClickHandler(
    val context: Context,
    val kind: Int
) : Preference.OnPreferenceClickListener, SupportSQLiteOpenHelper.Factory {
    /**
     * Only the name and callback are copied from the incoming configuration. Its context is
     * replaced by the held one.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val builder = SupportSQLiteOpenHelper.Configuration.builder(context)
        builder.name(configuration.name)
            .callback(configuration.callback)
            .noBackupDirectory(true)
            .allowDataLossOnRecovery(true)
        return FrameworkSQLiteOpenHelperFactory().create(builder.build())
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            0 -> {
                // personalized ads
                PremiumHelper.a().C
                SettingsApi.a(context)
                return true
            }
            1 -> {
                // privacy policy
                PremiumHelper.a().C
                // If the context is not an Activity, nothing opens, but the click is still
                // reported as handled.
                context.let { it as? Activity }?.let { activity ->
                    PremiumHelper.a().run {
                        val url: String = j.g(BuildConfig.O)
                        d.h(activity, url)
                    }
                }
                return true
            }
            2 -> {
                // rateus
                PremiumHelper.a().C
                // The dialog needs an AppCompatActivity for its supportFragmentManager, so any
                // other context skips it.
                context.let { it as? AppCompatActivity }?.let { activity ->
                    PremiumHelper.l(
                        PremiumHelper.a(),
                        activity.supportFragmentManager,
                        10
                    )
                }
                return true
            }
            else -> {
                // terms and conditions
                PremiumHelper.a().C
                // Every kind other than 0, 1 and 2 reaches this branch.
                context.let { it as? Activity }?.let { activity ->
                    PremiumHelper.a().run {
                        val url: String = j.g(BuildConfig.h0)
                        d.h(activity, url)
                    }
                }
                return true
            }
        }
    }
}
