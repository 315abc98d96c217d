package com.telriro.ads.rewarded

import com.telriro.ads.PhAdError

/**
 * Every event is ignored. Use it where a request needs a callback but no reaction.
 */
class RewardedManagerCallback : RewardedAdRequestCallback() {
    override fun onAdLoaded() {
        // do nothing
    }

    override fun onAdShown() {
        // do nothing
    }

    override fun onAdFailedToLoad(error: PhAdError) {
        // do nothing
    }

    override fun onAdDismissed() {
        // do nothing
    }

    override fun onAdFailedToShow() {
        // do nothing
    }
}
