/*
 * Holds a map from each NavController to a pair of an untyped value and the destination-change
 * listener registered on it, so that the listener can be found again later and unregistered;
 * entries keep insertion order.
 */
package com.telriro.ads.fullscreen.interstitial.compose

import androidx.navigation.NavController
import com.telriro.ads.fullscreen.interstitial.AutoInterstitialState
import com.telriro.premiumhelper.AdsController
import com.telriro.premiumhelper.configuration.Configuration
import java.util.LinkedHashMap

class ComposeAutoInterstitialCoordinator(
        configuration: Configuration,
        state: AutoInterstitialState,
        premiumHelper: AdsController,
    ) {
        // Destination listeners, keyed by the NavController they are registered on.
        val callbacks = LinkedHashMap<NavController, Pair<Any, NavController.OnDestinationChangedListener>>()

        companion object
    }
