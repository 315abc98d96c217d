/*
 * Holds the app's Google Mobile Ads interstitial, rewarded and native ads in one shared object,
 * reached through getInstance(), so every screen sees the same loaded ads. The nested callback
 * classes receive load results and write each ad, or null, back into this object's fields. Show
 * methods attach a full-screen callback first; it nulls the matching field when the ad is
 * dismissed or fails to show, so each loaded ad is shown at most once. resetAllAds drops every
 * held ad, including the application's cached one.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.app.Activity
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.luck.picture.lib.app.PictureAppMaster
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.MyApplication
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.MyAdListener

class AdImpl {
    /**
     * Filled by LoadAdCallback.onAdLoaded and nulled by ShowInterCallback on dismissal or show
     * failure, and by resetAllAds.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Filled by SaveAdLoadCallback and nulled by ShowSaveInterCallback or resetAllAds.
     */
    var saveInterstitialAd: InterstitialAd? = null

    /**
     * ReaderInterCallback nulls this as soon as the ad appears on screen, not when it is
     * dismissed.
     */
    var readerInterstitialAd: InterstitialAd? = null

    /**
     * Each loading flag is set back to false by the matching load callback, whether the load
     * succeeded or failed.
     */
    private var isInterstitialLoading = false
    private var isSaveInterstitialLoading = false
    private var rewardedAd: RewardedAd? = null
    private var isRewardedLoading = false

    /**
     * resetAllAds destroys the native ad before dropping it.
     */
    var nativeAd: NativeAd? = null

    private var isNativeLoading = false

    var adLoaderBuilder: AdLoader.Builder? = null

    companion object {
        private var instance: AdImpl? = null

        /**
         * The first call creates the object and later calls return that same one, so ad fields and
         * flags persist across screens.
         */
        fun getInstance(): AdImpl {
            return if (instance == null) {
                instance = AdImpl()
                instance!!
            } else {
                instance!!
            }
        }
    }

    class TimerCountDown : CountDownTimer(0, 0) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {

        }
    }

    /**
     * True only after an interstitial has loaded and before it is dismissed, fails to show or is
     * reset.
     */
    fun isInterstitialAdLoaded(): Boolean {
        Log.d("AdUtilsStaticAMDs", "isAdLoaded ${interstitialAd != null}")
        return interstitialAd != null
    }

    /** isInterstitialAdLoaded() under the property name some screens read. */
    val isInterstitialAdLoaded: Boolean
        /**
         * The JVM getter of a property named isInterstitialAdLoaded would clash with the function
         * of the same name, so the getter is renamed.
         */
        @JvmName("interstitialAdLoaded") get() = isInterstitialAdLoaded()

    /**
     * Shows the held native ad in [container] and tells [listener] it is there; returns the ad
     * shown. With no native ad held, nothing is shown, the listener hears nothing and null comes
     * back.
     */
    fun showNativeImagePurchaseAd(
        activity: Activity,
        layout: Any?,
        container: FrameLayout,
        listener: MyAdListener
    ): NativeAd? {
        val ad = nativeAd ?: return null
        // Clearing first stops repeated calls from stacking several ad views in the container.
        container.removeAllViews()
        // The layout is used only if it is already a NativeAdView; anything else, null included,
        // gives a bare NativeAdView built here.
        val adView = layout as? NativeAdView ?: NativeAdView(activity)
        adView.setNativeAd(ad)
        container.addView(adView)
        container.visibility = View.VISIBLE
        listener.onNativeAdLoaded()
        return ad
    }

    fun isNativeAdLoaded(): Boolean {
        return nativeAd != null
    }

    fun isReaderInterstitialLoaded(): Boolean {
        return readerInterstitialAd != null
    }
    fun isSaveInterstitialAdLoaded(): Boolean {
        Log.d("AdUtilsStaticAMDs", "isAdLoaded ${saveInterstitialAd != null}")
        return saveInterstitialAd != null
    }

    /**
     * The request finishes later: RewardedLoadCallback stores the ad, clears isRewardedLoading and
     * tells callback which way the load went.
     */
    fun loadRewardedAd(context: Activity, callback: MyAdListener) {
        isRewardedLoading = true
        val adRequest: AdRequest = AdRequest.Builder().build()
        RewardedAd.load(
            context,
            context.getString(R.string.admob_rewarded_id),
            adRequest,
            RewardedLoadCallback(callback, this)
        )
    }

    /**
     * The application's cachedAd is cleared through the picture library's app holder. The loading
     * flags are left as they are.
     */
    fun resetAllAds() {
        Log.d("WordReaderActivityss", "reset all ads")
        (PictureAppMaster.getInstance().app as MyApplication?)?.cachedAd = null
        rewardedAd = null
        interstitialAd = null
        saveInterstitialAd = null
        readerInterstitialAd = null
        // destroy() is called before the reference is dropped so the native ad's resources are
        // released.
        nativeAd?.destroy()
        nativeAd = null
    }

    /**
     * Nested so it can write AdImpl's private rewardedAd and isRewardedLoading fields.
     */
    class RewardedLoadCallback(private val callback: MyAdListener, private val adImpl: AdImpl) :
        RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Handle the error.

            adImpl.rewardedAd = null
            adImpl.isRewardedLoading = false
            callback.onAdFailedToLoad()
            Log.d("ImageEditActifviss", "adError cause ${adError.cause}")
            Log.d("ImageEditActifviss", "adError message ${adError.message}")
            Log.d("ImageEditActifviss", "adError responseInfo ${adError.responseInfo}")
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            Log.d("ImageEditActifviss", "Ad was loaded.")
            adImpl.rewardedAd = rewardedAd
            adImpl.isRewardedLoading = false
            callback.onAdLoaded()
        }
    }

    /**
     * The callback goes on before show() so dismissal and clicks reach listener. If no
     * interstitial is held, both safe calls do nothing and listener hears nothing.
     */
    fun showInterstitialAd(context: Activity, listener: MyAdListener) {
        interstitialAd?.fullScreenContentCallback = ShowInterCallback(listener, this)

        interstitialAd?.show(context)
    }

    /**
     * The lambda passed to show() runs when the user earns the reward and forwards it to listener.
     * Closing the ad only clears the field through ShowRewardedCallback; listener is not told of
     * the close.
     */
    fun showRewardedAd(context: Activity, listener: MyAdListener) {
        rewardedAd?.let { ad ->
            ad.show(context) {
                listener.onUserEarnedReward()
            }
            ad.fullScreenContentCallback = ShowRewardedCallback(this)
        } ?: run {
            Log.d("ImageEditActifviss", "The rewarded ad wasn't ready yet.")
        }
    }

    /**
     * Clearing on dismissal means the same rewarded ad cannot be shown again; a fresh
     * loadRewardedAd is needed.
     */
    class ShowRewardedCallback(private val adImpl: AdImpl) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            adImpl.rewardedAd = null
        }
    }

    class ShowInterCallback(private val listener: MyAdListener, private val adImpl: AdImpl) :
        FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            Log.d("AdImplementation", "Ad was dismissed.")
            // Cleared before onAdClosed so a listener that checks isInterstitialAdLoaded() there
            // already sees false.
            adImpl.interstitialAd = null
            listener.onAdClosed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // Called when fullscreen content failed to show.
            Log.d("AdImplementation", "Ad failed to show." + adError.message)
            Log.d("AdImplementation", "Ad failed to show." + adError.code)
            // A failed show also discards the ad, but listener gets no call here.
            adImpl.interstitialAd = null
        }

        override fun onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            Log.d("AdImplementation", "Ad showed fullscreen content.")
        }

        override fun onAdClicked() {
            super.onAdClicked()
            listener.onAdClicked()
        }
    }

    /**
     * Passes interstitial load results into interstitialAd and isInterstitialLoading, then
     * notifies listener.
     */
    class LoadAdCallback(private val listener: MyAdListener, private val adImpl: AdImpl) :
        InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adImpl.interstitialAd = null
            adImpl.isInterstitialLoading = false
            Log.d("AdUtilsStaticAMDs", "onAdFailedToLoad ${adError.message}")
            listener.onAdFailedToLoad()
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            adImpl.interstitialAd = interstitialAd
            adImpl.isInterstitialLoading = false
            Log.d("AdUtilsStaticAMDs", "onAdLoaded")
            listener.onAdLoaded()
        }
    }

    /**
     * Same as showInterstitialAd but for saveInterstitialAd; with none held nothing happens.
     */
    fun showSaveInterstitialAd(context: Activity, listener: MyAdListener) {
        saveInterstitialAd?.fullScreenContentCallback = ShowSaveInterCallback(listener, this)

        saveInterstitialAd?.show(context)
    }

    class ShowSaveInterCallback(private val listener: MyAdListener, private val adImpl: AdImpl) :
        FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            Log.d("AdImplementation", "Ad was dismissed.")
            // Cleared before onAdClosed, so isSaveInterstitialAdLoaded() is already false inside
            // that call.
            adImpl.saveInterstitialAd = null
            listener.onAdClosed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // Called when fullscreen content failed to show.
            Log.d("AdImplementation", "Ad failed to show." + adError.message)
            Log.d("AdImplementation", "Ad failed to show." + adError.code)
            adImpl.saveInterstitialAd = null
        }

        override fun onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            Log.d("AdImplementation", "Ad showed fullscreen content.")
        }

        override fun onAdClicked() {
            super.onAdClicked()
            listener.onAdClicked()
        }
    }

    /**
     * Stores the loaded save interstitial in the shared AdImpl. The listener calls below are
     * guarded, so a null listener is skipped.
     */
    class SaveAdLoadCallback (private val adImpl: AdImpl) :
        InterstitialAdLoadCallback() {
        private var listener:MyAdListener? = null
        override fun onAdFailedToLoad(adError: LoadAdError) {
            adImpl.saveInterstitialAd = null
            adImpl.isSaveInterstitialLoading = false
            Log.d("AdImp", "onAdFailedToLoad ${adError.message}")
            if (listener != null)
            (listener)!!.onAdFailedToLoad()
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            adImpl.saveInterstitialAd = interstitialAd
            adImpl.isSaveInterstitialLoading = false
            Log.d("AdImp", "onAdLoaded")
            if (listener != null)
            (listener)!!.onAdLoaded()
        }
    }


    /**
     * Only logs whether the reader interstitial loaded; it stores nothing in AdImpl.
     */
    class ReaderAdmobInterCallback:
        InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            super.onAdFailedToLoad(adError)
            Log.d("AdUtilsStaticAMDs", "ReaderAdmobInter failed to load")
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            super.onAdLoaded(ad)
            Log.d("AdUtilsStaticAMDs", "ReaderAdmobInter loaded")
        }
    }

    /**
     * listener may be null; each call to it below is guarded.
     */
    class ReaderInterCallback(private val listener: MyAdListener?, private val adImpl: AdImpl) :
        FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            // Clearing on show, not on dismissal, stops the reader ad from being shown a second
            // time while it is still on screen.
            adImpl.readerInterstitialAd = null
        }

        override fun onAdClicked() {
            super.onAdClicked()
            if (listener != null)
                (listener)!!.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            if (listener != null)
                (listener)!!.onAdClosed()
        }
    }

    /**
     * Only a load failure is handled: it clears isNativeLoading, and nativeAd stays as it was.
     */
    class NativeAdListener(private val adImpl: AdImpl) : AdListener() {
        override fun onAdFailedToLoad(errorCode: LoadAdError) {
            adImpl.isNativeLoading = false
        }
    }

}
