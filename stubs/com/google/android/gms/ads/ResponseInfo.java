// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which needs Play services: what the
// ad server answered.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() {}
}
