/*
 * Builds AdMob native ad views from bundled layouts and loads ads into them through the Google
 * Mobile Ads AdLoader. createNativeAdView picks a small or medium layout and pairs it with the
 * view IDs used for binding. loadNativeAdInternal suspends until the load finishes: a successful
 * ad goes to NativeAdLoadHandler, and a failure resumes the coroutine with an exception. Clicks,
 * impressions and failures are also forwarded to the optional wrap callback.
 */
package com.telriro.ads.native_ad.admob

import ads.nativead.NativeAdLoadHandler
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.luck.picture.lib.R
import com.telriro.ads.PhAdError
import com.telriro.ads.native_ad.NativeAdProvider
import com.telriro.ads.native_ad.NativeAdViewType
import com.telriro.ads.native_ad.PhNativeAdView
import com.telriro.ads.native_ad.PhNativeAdViewBinder
import com.telriro.ads.native_ad.WrapCallback
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

@SuppressLint("InflateParams")
class AdMobNativeAdProvider(
    scope: CoroutineScope,
    private val context: Context
) : NativeAdProvider(scope) {

    override fun createNativeAdView(viewType: NativeAdViewType): PhNativeAdView {
        val inflater = LayoutInflater.from(context)

        val layoutId = when (viewType) {
            NativeAdViewType.SMALL -> R.layout.ph_small_native_ad_layout
            NativeAdViewType.MEDIUM -> R.layout.ph_medium_native_ad_layout
        }
        // With a null parent, layout params from the layout's root XML element are not applied
        // until the caller attaches the view, which is why the InflateParams lint warning is
        // suppressed.
        val inflatedView: View = inflater.inflate(layoutId, null)

        return PhNativeAdView(
            view = inflatedView,
            viewBinder = PhNativeAdViewBinder(
                titleId = R.id.primary,
                bodyId = R.id.secondary,
                iconId = com.vungle.ads.R.id.icon,
                mediaViewId = R.id.media_view,
                ratingViewId = R.id.rating_bar,
                callToActionId = R.id.cta
            ),
            loadingDecorator = null
        )
    }

    override suspend fun loadNativeAdInternal(
        adUnitId: String,
        phAdView: PhNativeAdView,
        wrapCallback: WrapCallback?
    ): Any {

        // The continuation goes to NativeAdLoadHandler for the success path, and the listener
        // below resumes it with an exception on failure.
        return suspendCancellableCoroutine { continuation ->

            val adLoader =
                AdLoader.Builder(context, adUnitId)
                    .forNativeAd(
                        NativeAdLoadHandler(
                            phNativeAdView = phAdView,
                            provider = this@AdMobNativeAdProvider,
                            wrapCallback = wrapCallback,
                            continuation = continuation
                        )
                    )
                    .withAdListener(object : AdListener() {
                        override fun onAdClicked() {
                            Timber.d("[NativeAdManager] AdMob onAdClicked")
                            wrapCallback?.onAdClicked()
                        }

                        override fun onAdFailedToLoad(error: LoadAdError) {
                            Timber.e("[NativeAdManager] AdMob native ad loading failed. Error - ${error.message}")
                            val phAdError = PhAdError.LoadAdError(error.message)
                            wrapCallback?.onAdFailedToLoad(phAdView, phAdError)
                            // The caller's callback hears about the failure before the suspended
                            // load throws a RuntimeException carrying the AdMob message.
                            continuation.resumeWithException(RuntimeException(error.message))
                        }

                        override fun onAdImpression() {
                            Timber.d("[NativeAdManager] AdMob onAdImpression")
                            wrapCallback?.onAdImpression()
                        }
                    })
                    .build()

            Timber.d("[NativeAdManager] AdMob start ad loading. AdUnitId=${adUnitId}")

            // onStartLoading fires before loadAd, so callers can show a loading state before any
            // listener callback arrives.
            wrapCallback?.onStartLoading(phAdView)

            adLoader.loadAd(AdRequest.Builder().build())
        }
    }
}
