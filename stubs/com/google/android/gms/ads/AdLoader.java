// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which needs Play services: the
// native ad loader (the app only holds a builder; no native ad is ever loaded).
package com.google.android.gms.ads;

import android.content.Context;

public class AdLoader {
    private AdLoader() {}

    public static class Builder {
        public Builder(Context context, String adUnitId) {}
    }
}
