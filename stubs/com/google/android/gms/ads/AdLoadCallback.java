// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which needs Play services: the
// callback of a full-screen ad load.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
