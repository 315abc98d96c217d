/*
 * Sets up rewarded ads at construction. A RewardedProviderFactory, given the scope and analytics,
 * picks an AdMob or AppLovin provider from the configuration.
 */
package com.telriro.ads.rewarded

import android.app.Application
import com.telriro.ads.ad_unit_provider.AdUnitIdProviderFactory
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.CoroutineScope

/**
 * Class for managing rewarded ads
 */
class RewardedManager(
    scope: CoroutineScope,
    app: Application,
    private val configuration: Configuration,
    preferences: Preferences,
    analytics: Analytics
) : RewardedApi, RewardedLoadingCallback {

    private val providerFactory = RewardedProviderFactory(scope, analytics)
    private val adUnitIdProviderFactory = AdUnitIdProviderFactory()
    private val provider: RewardedProvider<*>

    init {
        // Runs once in init, so the provider choice stays fixed for this manager's lifetime.
        provider = providerFactory.createProvider(configuration)
        AdUnitIdProviderFactory.createAdUnitIdProvider(configuration)
    }
}
