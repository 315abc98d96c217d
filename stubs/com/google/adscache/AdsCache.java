// Stand-in for the ads cache library (com.google.adscache), a private preloader of AdMob ads that no registry
// serves. It holds no ads: every count is 0, and asking it to show one reports that it failed to show.
package com.google.adscache;

import android.app.Activity;
import com.google.adscache.formats.AdsCacheCallback;
import com.google.android.gms.ads.nativead.NativeAd;

public final class AdsCache {
    private static final AdsCache INSTANCE = new AdsCache();

    private AdsCache() {}

    public static AdsCache getInstance() { return INSTANCE; }

    /** How many loaded ads of this ad unit are waiting to be shown. */
    public int availableAdsCount(String adUnitId) { return 0; }

    public void showAd(String adUnitId, Activity activity, AdsCacheCallback callback) {
        if (callback != null) callback.onAdFailedToShowFullScreenContent();
    }

    /** Hands a shown native ad back so that a fresh one is loaded in its place; none is loaded here. */
    public void replaceNativeAd(NativeAd nativeAd, Activity activity, Class<?> screen) {}
}
