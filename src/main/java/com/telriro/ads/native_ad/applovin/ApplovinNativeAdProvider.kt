/*
 * Supplies AppLovin MAX native ads to the shared native-ad provider base. createAdView builds a
 * MAX view from a small or medium layout and wraps it in a PhNativeAdView, and
 * loadNativeAdInternal later loads an ad into that same wrapper. Loading turns the MAX listener
 * callbacks into one suspending result. Each load outcome is reported to the NativeAdCallback
 * before the coroutine resumes with the ad or an exception. Clicks go only to the callback and
 * never resume the coroutine.
 */
package com.telriro.ads.native_ad.applovin

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.luck.picture.lib.R
import com.telriro.ads.PhAdError
import com.telriro.ads.native_ad.NativeAdCallback
import com.telriro.ads.native_ad.NativeAdProvider
import com.telriro.ads.native_ad.NativeAdViewType
import com.telriro.ads.native_ad.PhNativeAdView
import com.telriro.ads.native_ad.PhNativeAdViewBinder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

/**
 * Keeps the Context so each created MAX view is built against it; the scope is passed straight to
 * NativeAdProvider.
 */
internal class ApplovinNativeAdProvider(
    scope: CoroutineScope,
    private val context: Context
) : NativeAdProvider(scope) {

    override fun createAdView(viewType: NativeAdViewType): PhNativeAdView {
        // Both enum values are covered, so the when needs no else branch, and a new
        // NativeAdViewType would need its own layout here.
        val layoutResourceId = when (viewType) {
            NativeAdViewType.SMALL -> R.layout.ph_applovin_native_small_ad_view
            NativeAdViewType.MEDIUM -> R.layout.ph_applovin_native_medium_ad_view
        }
        // These five bindings apply to both sizes; only MEDIUM also binds a media container and an
        // ad-choices container below.
        val binderBuilder = MaxNativeAdViewBinder.Builder(layoutResourceId)
            .setTitleTextViewId(R.id.native_ad_title)
            .setBodyTextViewId(R.id.native_ad_body)
            .setAdvertiserTextViewId(R.id.native_ad_sponsored_label)
            .setIconImageViewId(R.id.native_ad_icon)
            .setCallToActionButtonId(R.id.native_ad_call_to_action)
        if (viewType == NativeAdViewType.MEDIUM) {
            binderBuilder.setMediaContentViewGroupId(R.id.media_view_container)
            binderBuilder.setOptionsContentViewGroupId(R.id.ad_choices_container)
        }
        val binder = binderBuilder.build()
        val adView = MaxNativeAdView(binder, context)
        // The wrapper holds the MAX view itself, and loadNativeAdInternal later casts it back to
        // MaxNativeAdView.
        return PhNativeAdView(adView, PhNativeAdViewBinder.Builder(context).build(), null)
    }

    /**
     * Suspends until MAX reports success or failure. On success it returns the ApplovinNativeAd.
     * On failure, or when MAX hands back no view, it throws a RuntimeException carrying the
     * message, and adRequest hears the outcome first.
     */
    override suspend fun loadNativeAdInternal(adUnitId: String, nativeAdView: PhNativeAdView, adRequest: NativeAdCallback): Any? {
        return suspendCancellableCoroutine { continuation ->
            val loader = MaxNativeAdLoader(adUnitId)
            loader.setRevenueListener { }
            loader.setNativeAdListener(object : MaxNativeAdListener() {
                override fun onNativeAdLoaded(maxNativeAdView: MaxNativeAdView?, maxAd: MaxAd) {
                    Timber.a.a("[NativeAdManager] Applovin onNativeAdLoaded")
                    // A null view counts as a load failure: it is reported to adRequest and also
                    // raised as an exception.
                    if (maxNativeAdView == null) {
                        Timber.a.c("[NativeAdManager] Applovin native ad view is null")
                        adRequest.onAdFailedToLoad(
                            nativeAdView,
                            PhAdError.LoadAdError("MaxNativeAdView is null.")
                        )
                        continuation.resumeWithException(RuntimeException("MaxNativeAdView is null."))
                    } else {
                        // The same ApplovinNativeAd, pairing the caller's wrapper with the MAX ad,
                        // goes to the callback and becomes the suspend result.
                        val ad = ApplovinNativeAd(nativeAdView, maxAd)
                        adRequest.onAdLoaded(ad)
                        continuation.resume(ad)
                    }
                }

                override fun onNativeAdLoadFailed(adUnitId: String, maxError: MaxError) {
                    Timber.a.c("[NativeAdManager] Applovin native ad loading failed. Error - ${maxError.message}")
                    val error = PhAdError.LoadAdError(maxError.message)
                    adRequest.onAdFailedToLoad(nativeAdView, error)
                    // The MAX error message feeds both the PhAdError and the exception, so callers
                    // see the same text either way.
                    continuation.resumeWithException(RuntimeException(maxError.message))
                }

                override fun onNativeAdClicked(maxAd: MaxAd) {
                    Timber.a.a("[NativeAdManager] Applovin onNativeAdClicked")
                    adRequest.onAdClicked()
                }
            })
            Timber.a.a("[NativeAdManager] Applovin start ad loading. AdUnitId=$adUnitId")
            // onAdLoadStarted fires before loadAd, so the callback sees the start even if MAX
            // answers at once.
            adRequest.onAdLoadStarted(nativeAdView)
            // While a loading decorator exists, its decoratorView is the render target, otherwise
            // the wrapper's own view; if that view is not a MaxNativeAdView, the as? cast passes
            // null to loadAd.
            val textView = nativeAdView.loadingDecorator?.decoratorView ?: nativeAdView.view
            loader.loadAd(textView as? MaxNativeAdView)
        }
    }

}
