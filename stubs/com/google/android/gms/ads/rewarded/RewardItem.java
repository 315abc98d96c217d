// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which needs Play services: the
// reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
