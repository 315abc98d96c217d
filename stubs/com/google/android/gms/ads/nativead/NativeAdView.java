// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which needs Play services: the view
// a native ad is drawn in; a plain frame here.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) { super(context); }

    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    private NativeAd nativeAd;

    /** Registers the ad this view shows. */
    public void setNativeAd(NativeAd ad) { this.nativeAd = ad; }
}
