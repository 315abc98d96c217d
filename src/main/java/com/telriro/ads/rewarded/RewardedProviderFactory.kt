/*
 * Chooses the rewarded provider from the ads-provider configuration key. If the value names no
 * AdsProvider constant, it falls back to the build's default value.
 */
package com.telriro.ads.rewarded

import com.telriro.ads.rewarded.admob.AdMobRewardedProvider
import com.telriro.ads.rewarded.applovin.ApplovinRewardedProvider
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.configuration.Configuration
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
        val remoteValue = configuration.getValue(configuration, key, defaultValue) as String
        val adsProvider = try {
            // Matching ignores case: "admob" and "AdMob" both upper-case to ADMOB.
            Configuration.AdsProvider.valueOf(remoteValue.uppercase())
        } catch (ex: IllegalArgumentException) {
            Timber.a.c("Invalid remote value for for '$key': $remoteValue. Returning key's default value.")
            // The default is not checked here, so if it also names no constant, valueOf throws out
            // of createProvider.
            Configuration.AdsProvider.valueOf((defaultValue as String).uppercase())
        }
        // This when covers every AdsProvider constant, mapping each to one provider that receives
        // the factory's scope.
        return when (adsProvider) {
            Configuration.AdsProvider.ADMOB -> AdMobRewardedProvider(scope)
            Configuration.AdsProvider.APPLOVIN -> ApplovinRewardedProvider(scope)
        }
    }
}
