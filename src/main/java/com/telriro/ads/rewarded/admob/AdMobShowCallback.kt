/*
 * Reacts to each full-screen lifecycle event of a shown AdMob rewarded ad by passing a message to
 * Timber.a. Every message starts with the [RewardedManager] prefix, so all entries share one tag.
 * Only the show-failure message carries extra detail.
 */
package com.telriro.ads.rewarded.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import timber.log.Timber

internal class AdMobShowCallback : FullScreenContentCallback() {
  override fun onAdClicked() {
    Timber.a("[RewardedManager] AdMob onAdClicked")
  }

  override fun onAdDismissedFullScreenContent() {
    Timber.a("[RewardedManager] AdMob onAdDismissedFullScreenContent")
  }

  override fun onAdFailedToShowFullScreenContent(error: AdError) {
    // Only the numeric AdError code goes into the message, so the error's message and domain are
    // not included.
    Timber.a("[RewardedManager] AdMob onAdFailedToShowFullScreenContent. Error code=${error.code}")
  }

  override fun onAdImpression() {
    Timber.a("[RewardedManager] AdMob onAdImpression")
  }

  override fun onAdShowedFullScreenContent() {
    Timber.a("[RewardedManager] AdMob onAdShowedFullScreenContent")
  }
}
