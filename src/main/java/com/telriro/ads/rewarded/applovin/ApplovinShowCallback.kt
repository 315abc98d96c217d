/*
 * Implements AppLovin MAX's rewarded listener for the showing phase. The display, hide, click,
 * display-failure and reward events each pass a [RewardedManager]-tagged message to Timber.a,
 * while both load hooks are no-ops.
 */
package com.telriro.ads.rewarded.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

import timber.log.Timber

internal class ApplovinShowCallback : MaxRewardedAdListener {
  override fun onAdLoaded(ad: MaxAd) {
    // no op
  }

  override fun onAdDisplayed(ad: MaxAd) {
    Timber.a("[RewardedManager] Applovin onAdDisplayed")
  }

  override fun onAdHidden(ad: MaxAd) {
    Timber.a("[RewardedManager] Applovin onAdHidden")
  }

  override fun onAdClicked(ad: MaxAd) {
    Timber.a("[RewardedManager] Applovin onAdClicked")
  }

  override fun onAdLoadFailed(adUnit: String, error: MaxError) {
    // no op
  }

  override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
    // Of the MaxError, only its code goes into the message.
    Timber.a("[RewardedManager] Applovin onAdDisplayFailed. Error code=${error.code}")
  }

  override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
    // The $reward template inserts MaxReward's toString output, whose format comes from the SDK.
    Timber.a("[RewardedManager] Applovin onUserRewarded: $reward")

    reward.label
    reward.amount
  }
}
