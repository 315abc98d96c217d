/*
 * Extends the fullscreen request callback with a reward event whose default does nothing.
 */
package com.telriro.ads.fullscreen.rewarded

import com.telriro.ads.FullscreenAdRequestCallback

open class RewardedAdRequestCallback : FullscreenAdRequestCallback() {
    open fun onUserEarnedReward(rewardItem: RewardItem) {}
}
