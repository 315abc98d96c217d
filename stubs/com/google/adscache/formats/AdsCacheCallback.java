// Stand-in for the ads cache library (com.google.adscache): the callback of a cached ad being shown.
package com.google.adscache.formats;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface AdsCacheCallback {
    void onAdClicked();

    void onAdImpression();

    void onAdDismissedFullScreenContent();

    void onAdShowedFullScreenContent();

    void onAdFailedToShowFullScreenContent();

    void onUserEarnedReward(RewardItem rewardItem);
}
