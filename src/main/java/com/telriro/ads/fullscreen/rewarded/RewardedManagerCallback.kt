/*
 * Overrides the click, impression, dismiss, show, reward and show-failure hooks of the rewarded
 * callback, so none of them falls back to the base defaults. Any code that delivers one of these
 * events to an instance must expect the exception back.
 */
package com.telriro.ads.fullscreen.rewarded

import com.telriro.ads.PhAdError

// Each event ends in a NullPointerException.
internal class RewardedManagerCallback : RewardedAdRequestCallback() {

    override fun onAdClicked() {
        throw NullPointerException()
    }

    override fun onAdImpression() {
        throw NullPointerException()
    }

    override fun onAdDismissed() {
        throw NullPointerException()
    }

    override fun onAdShown() {
        throw NullPointerException()
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        throw NullPointerException()
    }

    override fun onAdFailedToShow(phAdError: PhAdError) {
        throw NullPointerException()
    }

}
