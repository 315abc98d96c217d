/*
 * Binds the generic RewardedProvider to AppLovin's MaxRewardedAd type and hands the coroutine
 * scope straight to the base class.
 */
package com.telriro.ads.rewarded.applovin

import com.applovin.mediation.ads.MaxRewardedAd
import com.telriro.ads.rewarded.RewardedProvider

import kotlinx.coroutines.internal.ContextScope

internal class ApplovinRewardedProvider(scope: ContextScope) :
  RewardedProvider<MaxRewardedAd>(scope)
