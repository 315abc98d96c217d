/*
 * Binds the generic RewardedProvider to AdMob's RewardedAd type and hands the coroutine scope
 * straight to the base class.
 */
package com.telriro.ads.rewarded.admob

import com.google.android.gms.ads.rewarded.RewardedAd
import com.telriro.ads.rewarded.RewardedProvider

import kotlinx.coroutines.internal.ContextScope

internal class AdMobRewardedProvider(scope: ContextScope) : RewardedProvider<RewardedAd>(scope)
