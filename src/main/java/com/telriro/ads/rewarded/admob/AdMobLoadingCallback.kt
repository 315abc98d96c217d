/*
 * Extends the AdMob rewarded-ad load callback and overrides the success and failure hooks that the
 * SDK calls once a load request finishes.
 */
package com.telriro.ads.rewarded.admob

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class AdMobLoadingCallback : RewardedAdLoadCallback() {
  override fun onAdLoaded(ad: RewardedAd) {
  }

  override fun onAdFailedToLoad(error: LoadAdError) {
  }
}
