// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which needs Play services: the
// start-up callback.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
