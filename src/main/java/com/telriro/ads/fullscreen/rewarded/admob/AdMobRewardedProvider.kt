/*
 * Loads and shows AdMob rewarded ads. Loading runs as a coroutine on the main thread that suspends
 * until the SDK's load callback fires. The callback then stores or clears the ad with updateAd,
 * reports the outcome to the FullscreenAdManager and attaches a revenue listener to a loaded ad.
 * Showing installs a content callback that forwards SDK events to the request callback. It holds
 * the earned reward until the ad is dismissed.
 */
package com.telriro.ads.fullscreen.rewarded.admob

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.telriro.ads.PhAdError
import com.telriro.ads.fullscreen.FullscreenAdManager
import com.telriro.ads.fullscreen.interstitial.admob.toPhAdError
import com.telriro.ads.fullscreen.rewarded.RewardItem
import com.telriro.ads.fullscreen.rewarded.RewardedAdRequestCallback
import com.telriro.ads.fullscreen.rewarded.RewardedProvider
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.configuration.Configuration
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

internal class AdMobRewardedProvider(
    scope: CoroutineScope,
    configuration: Configuration,
    private val analytics: Analytics
) : RewardedProvider<RewardedAd>(
    scope
) {

    override fun loadFullscreenAdInternal(
        activity: Activity,
        adUnitId: String,
        rewardedManager: FullscreenAdManager
    ): Any? {
        // Returns the launched Job as the untyped result. Cancelling that Job before the SDK
        // answers sends the load callbacks into their inactive branch.
        return scope.launch(Dispatchers.Main) {
            isLoading.set(true)
            // Runs at the start of every load; in RewardedManager this increments the rewarded
            // request counter.
            rewardedManager.onPreDestroy()
            Timber.a.a("$tag AdMob start ad loading. AdUnitId=$adUnitId")

            // Keeps the Job active until a callback resumes it, so the Job's lifetime matches the
            // SDK load.
            suspendCancellableCoroutine<Unit> { coroutine ->

                val loadCallback = object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(loadedRewardedAd: RewardedAd) {
                        // If the Job was cancelled during loading, the ad is discarded. The
                        // manager is told of a failure with a fixed message, the stored ad is
                        // cleared, and resume is skipped because the continuation is already
                        // cancelled.
                        if (!coroutine.isActive) {
                            Timber.a.m("$tag onAdLoaded. Job not active. Return")
                            rewardedManager.onLoadingFailed(activity, PhAdError.LoadAdError("Loading scope isn't active"))
                            updateAd(null)
                        }
                        else {
                            Timber.a.a("$tag AdMob rewardedAd loaded. AdUnitId=${loadedRewardedAd.adUnitId}")

                            // Each paid event logs revenue with the requested ad unit id and this
                            // ad's response id.
                            loadedRewardedAd.onPaidEventListener = OnPaidEventListener { adValue: AdValue ->
                                analytics.logAdRevenue(
                                    adUnitId,
                                    adValue,
                                    loadedRewardedAd.responseInfo.responseId
                                )
                            }

                            // The ad is stored before the manager hears of success. Resume comes
                            // last, so the coroutine ends only after both steps.
                            updateAd(loadedRewardedAd)
                            rewardedManager.onLoadingSuccess()
                            coroutine.resume(Unit)
                        }
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // Same cancellation handling as onAdLoaded: the fixed message replaces the
                        // SDK's error.
                        if (!coroutine.isActive) {
                            Timber.a.a("$tag onAdFailedToLoad. Job not active. Return")
                            rewardedManager.onLoadingFailed(activity, PhAdError.LoadAdError("Loading scope isn't active"))
                            updateAd(null)
                        }
                        else {
                            Timber.a.c("$tag AdMob rewardedAd loading failed. Error - ${loadAdError.message}")

                            // Clears any earlier ad before passing the SDK's error message to the
                            // manager.
                            updateAd(null)
                            rewardedManager.onLoadingFailed(activity, PhAdError.LoadAdError(loadAdError.message))
                            coroutine.resume(Unit)
                        }
                    }
                }

                val adRequest = AdRequest.Builder().build()
                // The SDK answers asynchronously through loadCallback. The Google Mobile Ads SDK
                // expects load on the main thread, which is why the coroutine uses
                // Dispatchers.Main.
                RewardedAd.load(activity, adUnitId, adRequest, loadCallback)
            }
        }
    }

    /**
     * The reward is kept in rewardItem between the earn event and the dismiss event, so it reaches
     * the callback only after onAdDismissed.
     */
    override fun showFullscreenAdInternal(activity: Activity, ad: RewardedAd, callback: RewardedAdRequestCallback) {
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {

            override fun onAdClicked() {
                Timber.a.a("$tag AdMob onAdClicked")
                callback.onAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                Timber.a.a("$tag AdMob onAdDismissedFullScreenContent")
                callback.onAdDismissed()
                // After delivery the reward is cleared, so each earned reward is sent once. A
                // dismissal without an earned reward sends none.
                rewardItem?.let { reward ->
                    callback.onUserEarnedReward(reward)
                    rewardItem = null
                }
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Timber.a.a("$tag AdMob onAdFailedToShowFullScreenContent. Error code=${adError.code}")
                // Converts the SDK error with toPhAdError before passing it on.
                callback.onAdFailedToShow(adError.toPhAdError())
            }

            override fun onAdImpression() {
                Timber.a.a("$tag AdMob onAdImpression")
                callback.onAdImpression()
            }

            override fun onAdShowedFullScreenContent() {
                Timber.a.a("$tag AdMob onAdShowedFullScreenContent")
                callback.onAdShown()
            }
        }

        // The earn listener only records the reward's type and amount; delivery waits for
        // dismissal.
        ad.show(activity) { reward ->
            rewardItem = RewardItem(reward.type, reward.amount)
        }
    }
}
