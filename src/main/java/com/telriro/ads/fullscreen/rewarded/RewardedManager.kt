/*
 * Manages rewarded ads on top of the shared fullscreen manager. It picks an ad network provider
 * from configuration when it is built and again on every reload. It then hands load requests to
 * that provider, passing itself so the provider can report start, success and failure back.
 * Requests are gated by the allowed ad types setting and a non-blank ad unit id. Rewarded loading
 * metrics go to the AdsLoadingPerformance singleton.
 */
package com.telriro.ads.fullscreen.rewarded

import android.app.Activity
import android.app.Application
import com.telriro.ads.AdType
import com.telriro.ads.PhAdError
import com.telriro.ads.fullscreen.FullscreenAdManager
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.performance.AdsLoadingPerformance
import com.telriro.premiumhelper.performance.BaseTracker
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

internal class RewardedManager(
    application: Application,
    analytics: Analytics,
    preferences: Preferences,
    configuration: Configuration,
    coroutineScope: CoroutineScope
) : FullscreenAdManager(
    application, analytics, preferences, configuration, coroutineScope
), RewardedApi {

    override val adType: AdType = AdType.REWARDED

    private val tag = "[RewardedManager]"
    override fun getTag(): String = tag

    private val providerFactory = RewardedProviderFactory(
        coroutineScope,
        analytics
    )

    /**
     * Reassigned by reload, so a changed ads-provider setting is picked up only then.
     */
    private var provider = providerFactory.createProvider(configuration)

    /**
     * Returns silently when rewarded ads are not allowed and logs an error for a blank ad unit id.
     * Otherwise it passes the activity, the id and this manager to the provider's loadAd.
     */
    override suspend fun showAd(activity: Activity) {
        if (!configuration.isAdTypeAllowed(AdType.REWARDED)) {
            Timber.a.m("$tag Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES")
            return
        }

        val adUnitId = adUnitIdProvider.getAdUnitId()

        if (adUnitId.isBlank()) {
            PhAdError.EmptyAdUnitId.logError(tag, adType)
            return
        }

        provider.loadAd(activity, adUnitId, this)
    }

    override fun reload() {
        // Rebuilds the provider from the current configuration before the base reload runs.
        provider = providerFactory.createProvider(configuration)
        super.reload()
    }

    override fun onPreDestroy() {
        super.onPreDestroy()
        // Counts every rewarded load request, since the AdMob provider calls onPreDestroy at the
        // start of each load.
        AdsLoadingPerformance.getInstance().rewardedRequestCount++
    }

    override fun onLoadingFinished() {
        // Elapsed load time. For example, a loadingTime of 1000 and a current time of 3500 log and
        // record 2500 ms.
        val timeLoading = System.currentTimeMillis() - loadingTime
        Timber.a.a("$tag onLoadingFinished:time=$timeLoading")
        val performance = AdsLoadingPerformance.getInstance()
        BaseTracker.runSafely { performance.onRewardedLoaded(timeLoading) }
    }

    override fun preCacheAd(duration: Long) {
        Timber.a.a("$tag preCacheAd called")

        // When the precache flag is off, the request ends here. Otherwise the base class precaches
        // with the given duration.
        if (!configuration.getConfigValue(BuildConfig.PH_REWARDED_AD_PRECACHE_ENABLED)) {
            Timber.a.a("$tag rewardedAd precaching is disabled. Return.")
            return
        }
        super.preCacheAd(duration)
    }
}
