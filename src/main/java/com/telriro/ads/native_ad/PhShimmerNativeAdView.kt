/*
 * Shimmer ad view that fills itself with a native ad already loaded by the PremiumHelper native ad
 * manager, rather than starting a new load. loadAdViewInfo keeps the fetched ad so that destroyAd
 * can release it later. Any exception during the lookup yields null instead of propagating.
 */
package com.telriro.ads.native_ad

import android.content.Context
import android.util.AttributeSet
import com.telriro.ads.ShimmerBaseAdView
import com.telriro.premiumhelper.PremiumHelper

class PhShimmerNativeAdView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ShimmerBaseAdView(context = context, attributeSet = attributeSet) {

    private var nativeAd: PhNativeAd? = null

    override fun destroyAd() {
        nativeAd?.destroy()
    }

    override suspend fun loadAdViewInfo(): ShimmerBaseAdView.AdViewInfo? {
        try {
            // The cast is nullable, so a missing ad gives null info; an object of another type
            // throws and is caught below.
            nativeAd =
                PremiumHelper.getInstance().adManager.nativeAdManager.getLoadedAd(
                    null,
                    NativeAdLoadingDecorationType.NONE
                ) as PhNativeAd?

            return nativeAd?.let { AdViewInfo(it.getNativeAdView().view, null, null) }
        } catch (e: Exception) {
            return null
        }
    }

    override fun getMinHeight(): Int {
        return 0
    }
}
