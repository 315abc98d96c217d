/*
 * Chooses which ad network serves rewarded ads. It reads the ads-provider setting as a string and
 * maps it, ignoring case, to a Configuration.AdsProvider constant. It then builds the matching
 * AdMob or AppLovin provider with the shared scope and analytics. Each call returns a new
 * provider.
 */
package com.telriro.ads.fullscreen.rewarded

import com.telriro.ads.fullscreen.rewarded.admob.AdMobRewardedProvider
import com.telriro.ads.fullscreen.rewarded.applovin.ApplovinRewardedProvider
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.configuration.Configuration
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

internal class RewardedProviderFactory(
    private val scope: CoroutineScope,
    private val analytics: Analytics
) {

    fun createProvider(configuration: Configuration): RewardedProvider<*> {
        val entry = BuildConfig.PH_ADS_PROVIDER
        val key = entry.key
        val defaultValue = entry.defaultValue
        val value = configuration.getValue(configuration, key, defaultValue) as String
        val adsProviderKey = try {
            Configuration.AdsProvider.valueOf(value.uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            // An unknown value such as "unity" is logged and replaced by the entry's default. If
            // the default is unknown too, this valueOf throws and the exception is not caught
            // here.
            Timber.a.c(
                "Invalid remote value for for '" + key.javaClass.simpleName + "': " + value +
                    ". Returning key's default value."
            )
            Configuration.AdsProvider.valueOf((defaultValue as String).uppercase(Locale.ROOT))
        }

        // The when has no else branch yet is used as the return value, so it must cover every
        // AdsProvider constant; adding a constant requires a branch here.
        return when (adsProviderKey) {
            Configuration.AdsProvider.ADMOB -> {
                AdMobRewardedProvider(
                    scope,
                    configuration,
                    analytics
                )
            }
            Configuration.AdsProvider.APPLOVIN -> {
                ApplovinRewardedProvider(
                    scope,
                    analytics
                )
            }
        }
    }
}
