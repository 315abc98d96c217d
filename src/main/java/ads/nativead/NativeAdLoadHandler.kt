/*
 * Implements several SDK listener interfaces in one object and serves each callback by casting the
 * four stored values to the types that callback needs. Most callbacks hand those values and their
 * own arguments straight to a static routine. onNativeAdLoaded instead does the work here: it
 * copies an AdMob native ad's assets into the child views of the ad layout, then reports the
 * loaded ad to the wrapped callback and resumes the waiting coroutine. An instance only works for
 * callbacks whose expected types match the values it was built with, since a value of another type
 * makes the `as` cast throw.
 */
package ads.nativead

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.applovin.impl.d
import com.applovin.impl.d2
import com.applovin.impl.g0
import com.applovin.impl.j2
import com.applovin.impl.k2
import com.applovin.impl.m
import com.applovin.impl.n
import com.applovin.impl.sdk.AppLovinAdServiceImpl
import com.applovin.impl.sdk.ad.b
import com.applovin.impl.sdk.c
import com.applovin.impl.sdk.k
import com.applovin.impl.t
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity
import com.applovin.sdk.AppLovinAdLoadListener
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.luck.picture.lib.R
import com.yandex.div.core.view2.spannable.ImageSpan
import com.telriro.ads.native_ad.`NativeAdsManager$wrapCallback$1`
import com.telriro.ads.native_ad.PhNativeAdView
import com.telriro.ads.native_ad.admob.AdMobNativeAd
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import timber.log.Timber

/**
 * Shared callback that forwards each listener event to the handler held in its four constructor values.
 */
class NativeAdLoadHandler(
    val viewManager: Any?,
    val evaluator: Any?,
    val fetchMetadata: Any?,
    val batchInsert: Any?
) : d.b, k2.a_2, NativeAd.OnNativeAdLoadedListener,
    UserMessagingPlatform.OnConsentFormLoadSuccessListener, com.applovin.impl.sdk.d.a_2,
    c.c_2, ImageSpan.OnAccessibilityClickAction {

    /**
     * The four values are read as j2, m, n and k here and passed with the activity, so their order
     * in the constructor fixes which argument each becomes.
     */
    override fun a(activity: Activity?) {
        com.applovin.impl.k.b(viewManager as j2?, evaluator as m?, fetchMetadata as n?, batchInsert as k?, activity as MaxDebuggerAdUnitDetailActivity?)
    }

    /**
     * For the consent form, the third value is taken to be a FormError; the loaded form is
     * appended as the last argument.
     */
    override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
        com.applovin.impl.privacy.cmp.a_2.e(
            viewManager as com.applovin.impl.privacy.cmp.a_2?,
            evaluator as com.applovin.impl.privacy.cmp.a_2.a_3?,
            fetchMetadata as FormError?,
            batchInsert as g0?,
            consentForm
        )
    }

    /**
     * The first value must be a non-null PhNativeAdView and the last a CancellableContinuation;
     * the `as` casts to these types throw on null or on any other type.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        Timber.a.a("[NativeAdManager] AdMob onAdLoaded")
        val phNativeAdView = viewManager as PhNativeAdView
        val adMobNativeAd = AdMobNativeAd(phNativeAdView, nativeAd)
        val viewBinder = phNativeAdView.viewBinder
        // Every asset view below is looked up inside this NativeAdView by an id from the view
        // binder; an id with no matching child yields null, and that asset is skipped.
        val nativeAdView = (phNativeAdView.adLayout.findViewById<View>(R.id.native_ad_content) as NativeAdView)
        val headlineView = nativeAdView.findViewById<TextView>(viewBinder.headlineId)
        if (headlineView != null) {
            headlineView.setText(nativeAd.headline)
            nativeAdView.headlineView = headlineView
        }
        val bodyView = nativeAdView.findViewById<TextView>(viewBinder.bodyId)
        if (bodyView != null) {
            bodyView.setText(nativeAd.body)
            nativeAdView.setBodyView(bodyView)
        }
        val ratingView: RatingBar? = nativeAdView.findViewById(viewBinder.starRatingId)
        if (ratingView != null) {
            val rating = nativeAd.starRating
            // A missing rating counts as 0, which hides the bar. A rating of 4.5 shows the bar
            // filled to 4.5.
            val starRating = rating?.toFloat() ?: 0.0f
            if (starRating > 0.0f) {
                ratingView.visibility = View.VISIBLE
                ratingView.rating = starRating
                nativeAdView.setStarRatingView(ratingView)
            } else {
                ratingView.visibility = View.GONE
            }
        }

        // Unlike rating, media and call to action, a null icon leaves the icon view's visibility
        // as it was instead of hiding it.
        val icon: NativeAd.Image? = nativeAd.icon
        if (icon != null) {
            val imageIcon = nativeAdView.findViewById<ImageView>(viewBinder.iconId)
            if (imageIcon != null) {
                imageIcon.visibility = View.VISIBLE
                imageIcon.setImageDrawable(icon.drawable)
                nativeAdView.setIconView(imageIcon)
            }
        }
        val mediaView = nativeAdView.findViewById<MediaView>(viewBinder.mediaId)
        if (mediaView != null) {
            if (nativeAd.mediaContent != null) {
                mediaView.visibility = View.VISIBLE
                mediaView.setMediaContent(nativeAd.mediaContent)
                nativeAdView.setMediaView(mediaView)
            } else {
                mediaView.visibility = View.GONE
            }
        }

        val ctaView = nativeAdView.findViewById<Button>(viewBinder.callToActionId)
        if (ctaView != null) {
            if (nativeAd.getCallToAction() != null) {
                ctaView.visibility = View.VISIBLE
                ctaView.setText(nativeAd.getCallToAction())
                nativeAdView.callToActionView = ctaView
            } else {
                ctaView.visibility = View.GONE
            }
        }

        // Registers the ad with the view only after the asset views above have been assigned.
        nativeAdView.setNativeAd(nativeAd)
        (fetchMetadata as `NativeAdsManager$wrapCallback$1`).onAdLoaded(adMobNativeAd)
        // resume may run once per continuation, so a second load through the same handler throws
        // IllegalStateException.
        @Suppress("UNCHECKED_CAST")
        (batchInsert as CancellableContinuation<AdMobNativeAd>).resume(adMobNativeAd)


    }
    /**
     * Here the first value is read as com.applovin.impl.k and the rest shift to k, m and n, unlike
     * the other one-argument `a` override.
     */
    override fun a(item: d2?, entry: j2?) {
        com.applovin.impl.k.c(viewManager as com.applovin.impl.k?, evaluator as k?, fetchMetadata as m?, batchInsert as n?, item, entry)
    }

    override fun a(ad: b?) {
        AppLovinAdServiceImpl.a(viewManager as AppLovinAdServiceImpl?, evaluator as AppLovinAdLoadListener?, fetchMetadata as JSONObject?, batchInsert as t?, ad);
    }

    /**
     * The ad and the message are appended after the four cast values.
     */
    override fun a(ad: b?, message: String?) {
        com.applovin.impl.sdk.d.a(viewManager as com.applovin.impl.sdk.d?, evaluator as com.applovin.impl.sdk.d.a_2?, fetchMetadata as c.a_2?, batchInsert as t?, ad, message);
    }

}
