/*
 * Ends a Compose DisposableEffect by looking up the listener stored for its NavController in the
 * shared coordinator's callbacks map and unregistering it from that controller; if there is no
 * entry, nothing happens.
 */
package com.telriro.ads.fullscreen.interstitial.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavController
import com.telriro.premiumhelper.PremiumHelper

private class AutoInterstitialNavControllerDisposable(
    private val navController: NavController,
) : DisposableEffectResult {
    override fun dispose() {
        PremiumHelper.instance.composeAutoInterstitialCoordinator.callbacks[navController]
            ?.let { (_, listener) ->
                navController.removeOnDestinationChangedListener(listener)
            }
    }
}
