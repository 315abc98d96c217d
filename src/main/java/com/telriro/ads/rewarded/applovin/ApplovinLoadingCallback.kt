/*
 * Implements AppLovin MAX's rewarded listener. MAX delivers load, display, click, hide and reward
 * events through this one interface, so every member must be overridden. The display-side hooks
 * here are marked no-op.
 */
package com.telriro.ads.rewarded.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

internal class ApplovinLoadingCallback : MaxRewardedAdListener {
  override fun onAdLoaded(ad: MaxAd) {
  }

  override fun onAdDisplayed(ad: MaxAd) {
    // no op
  }

  override fun onAdHidden(ad: MaxAd) {
    // no op
  }

  override fun onAdClicked(ad: MaxAd) {
    // no op
  }

  /**
   * On failure, MAX passes the ad unit string rather than a MaxAd.
   */
  override fun onAdLoadFailed(adUnit: String, error: MaxError) {
  }

  override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
    // no op
  }

  override fun onUserRewarded(p0: MaxAd, reward: MaxReward) {
    // no op
  }
}
