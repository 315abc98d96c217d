/*
 * Bundles several unrelated library callback interfaces into one class that carries a kind code
 * and three untyped slots, target, data and extra, which each callback casts to the types it
 * needs. The caller must fill the slots to match the interface the instance is handed to, or the
 * callback throws ClassCastException when it fires. Only then and a read kind: kind 5 selects the
 * config activation branch of then and any other kind the realtime connection branch, while kind 1
 * selects o.d in a and any other kind p.a. The remaining callbacks ignore kind and pass their cast
 * slots on to other methods.
 */
package app.adservices

import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.util.Log
import androidx.core.os.bundleOf
import app.preferences.ConfigSuccessContinuation
import com.applovin.impl.d2
import com.applovin.impl.j2
import com.applovin.impl.k2
import com.applovin.impl.m
import com.applovin.impl.o
import com.applovin.impl.p
import com.applovin.impl.privacy.cmp.a_2
import com.applovin.impl.sdk.k
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.zzd
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber
import com.luck.picture.lib.j
import com.telriro.ads.interstitial.admob.AdMobInterstitialProvider
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.rate.RateHelper
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.screenshot.impl.a0
import io.appmetrica.analytics.screenshot.impl.d0
import rollouts.RolloutStateNotifier
import timber.log.Timber
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.Executor

// One callback object serving several interfaces; kind picks the branch where an interface has more than one use.
class MultiCallback(val kind: Int, val target: Any?, val data: Any?, val extra: Any?) :
    FunctionWithThrowable<Any?, Any?>, k2.a_2, ConsentInformation.OnConsentInfoUpdateSuccessListener,
    UserMessagingPlatform.OnConsentFormLoadFailureListener, Continuation<Any?, Any?>, OnPaidEventListener,
    OnCompleteListener<Any?>, SynchronizationGuard.CriticalSection<Any?>, OnSuccessListener<Any?> {
    //OnPaidEventListener
    override fun onPaidEvent(adValue: AdValue) {
        // extra must be the loaded interstitial, because the mediation adapter class name read
        // from its response info is passed to n with the data string and the paid value.
        val provider = target as AdMobInterstitialProvider
        val responseInfo = (extra as InterstitialAd).responseInfo
        val adNetwork = responseInfo.mediationAdapterClassName
        provider.e.n(data as String, adValue, adNetwork)
    }


    //Continuation<Any?, Any?>
    override fun then(task: Task<Any?>): Any? {
        // Declared once and shared by the two installation failure returns in the else branch.
        val exception: FirebaseRemoteConfigClientException
        when (kind) {
            5 -> {
                val remoteConfig = target as FirebaseRemoteConfig
                val fetchedConfigsTask = data as Task<*>
                val activatedConfigsTask = this.extra as Task<*>
                // Activation goes ahead only when the fetch task succeeded with a non-null
                // container; otherwise the result is a completed task holding false.
                return if (fetchedConfigsTask.isSuccessful() && fetchedConfigsTask.getResult() != null) {
                    val fetchedConfigs = fetchedConfigsTask.getResult() as ConfigContainer
                    // If reading the activated configs failed, the comparison is skipped and the
                    // fetched configs are written anyway.
                    if (activatedConfigsTask.isSuccessful()) {
                        val activatedConfigs = activatedConfigsTask.getResult() as ConfigContainer?
                        // Treat a null activated config container as newer than what's in the storage.
                        if (activatedConfigs != null && fetchedConfigs.c
                                .equals(activatedConfigs.c)
                        ) {
                            // Equal c values on both containers mean there is nothing new to
                            // activate, so false is returned without touching storage.
                            return Tasks.forResult(false)
                        }
                    }
                    val cacheClient: ConfigCacheClient = remoteConfig.d
                    // The write runs as a callable on the cache client's executor a, and the
                    // ConfigSuccessContinuation of kind 10 runs on that same executor only after
                    // the write succeeds.
                    val writeCallable = com.google.firebase.remoteconfig.a_2(1, cacheClient, fetchedConfigs)
                    val executor: Executor = cacheClient.a
                    val storageTask = Tasks.call(executor, writeCallable)
                        .onSuccessTask(executor, ConfigSuccessContinuation(10, cacheClient, fetchedConfigs))

                    // continueWith runs the continuation built from remoteConfig on executor b
                    // whether the storage chain succeeded or failed, so a write failure reaches
                    // that continuation instead of being thrown here.
                    storageTask.continueWith(
                        remoteConfig.b,
                        com.google.firebase.remoteconfig.b(remoteConfig)
                    )
                } else {
                    Tasks.forResult(false)
                }
            }

            else -> {
                val realtimeHttpClient = target as ConfigRealtimeHttpClient

                val installationAuthTokenTask = data as Task<*>
                // Each installation task must have succeeded before a connection is opened; a
                // failure is wrapped with its cause and returned as a failed task rather than
                // thrown.
                if (!installationAuthTokenTask.isSuccessful()) {
                    exception = FirebaseRemoteConfigClientException(
                        "Firebase Installations failed to get installation auth token for config update listener connection.", installationAuthTokenTask.getException()
                    )
                    return Tasks.forException<HttpURLConnection>(exception)
                }

                val installationIdTask = this.extra as Task<*>
                if (!installationIdTask.isSuccessful()) {
                    exception = FirebaseRemoteConfigClientException(
                        "Firebase Installations failed to get installation ID for config update listener connection.", installationIdTask.getException()
                    )
                    return Tasks.forException<HttpURLConnection>(exception)
                }
                try {
                    var url: URL? = null
                    try {
                        // The URL string is what c returns for the client's l field; a
                        // MalformedURLException is logged under the FirebaseRemoteConfig tag.
                        url = URL(realtimeHttpClient.c(realtimeHttpClient.l))
                    } catch (e: MalformedURLException) {
                        Log.e("FirebaseRemoteConfig", "URL is malformed")
                    }
                    val urlConnection: HttpURLConnection = url!!.openConnection() as HttpURLConnection

                    // The token comes from a() on the token result and the ID from the second
                    // task, and both are handed to i with the connection before the connection is
                    // returned.
                    val installationAuthToken = (installationAuthTokenTask.result as InstallationTokenResult).a()
                    val installationId = installationIdTask.result as String?
                    realtimeHttpClient.i(urlConnection, installationId, installationAuthToken)

                    return Tasks.forResult(urlConnection)
                } catch (ex: IOException) {
                    return Tasks.forException<HttpURLConnection>(
                        FirebaseRemoteConfigClientException(
                            "Failed to open HTTP stream connection",
                            ex
                        )
                    )
                }
            }
        }
    }


    //OnCompleteListener<Any?>
    override fun onComplete(task: Task<Any?>) {
        // The listener in extra receives NONE on every path where the review flow cannot be
        // launched.
        val manager = this.target as zzd
        val activity = this.data as Activity
        val listener = this.extra as RateHelper.OnRateFlowCompleteListener
        if (task.isSuccessful) {
            // After a successful review info request, an event name is passed to v and a
            // Rate_us_shown event carrying the in-app review type value is sent through t, both
            // before the flow is launched.
            PremiumHelper.Companion.a().k.v("First_rate_in_app_review_shown")

            val analytics = PremiumHelper.Companion.a().k
            val type = Analytics.RateUsType.IN_APP_REVIEW
            analytics.t("Rate_us_shown", bundleOf(Pair("type", type.value)))
            val reviewInfo = task.getResult() as ReviewInfo
            // The start time is taken just before launch and given with the listener to j, which
            // is added as the completion listener of the launch task.
            val startTime = System.currentTimeMillis()
            try {
                val requestTask = manager.launchReviewFlow(activity, reviewInfo)
                requestTask.addOnCompleteListener(j(startTime, listener))
            } catch (e: ActivityNotFoundException) {
                Timber.d(e)
                listener.a(RateHelper.RateUi.NONE)
            }
        } else {
            listener.a(RateHelper.RateUi.NONE)
        }
    }

    //FunctionWithThrowable<Any?, Any?>
    override fun apply(input: Any?): Any? {
        // input is the ActivityManager and may be null; the result of a0.a on the cast slots and
        // manager is returned unchanged.
        val screenshotConfig = extra as io.appmetrica.analytics.screenshot.impl.m
        val manager = input as ActivityManager?
        return a0.a(target as d0, data as a0, screenshotConfig, manager)
    }

    /**
     * Passes the earlier error held in extra together with the new load failure, which may be
     * null, to a_2.d.
     */
    override fun onConsentFormLoadFailure(consentError: FormError?) {
        val consentManager = this.target as a_2
        val listener = this.data as a_2.a_3
        val previousError = this.extra as FormError
        a_2.d(consentManager, listener, previousError, consentError)
    }

    //OnConsentInfoUpdateSuccessListener
    override fun onConsentInfoUpdateSuccess() {
        // Once consent info has been updated, the manager, activity and listener are passed on to
        // a_2.c.
        val consentManager = target as a_2
        val activity = data as Activity
        val listener = this.extra as a_2.a_3
        a_2.c(consentManager, activity, listener)
    }


    //OnSuccessListener<Any?>
    override fun onSuccess(container: Any?) {
        // The container argument is ignored; the config is read from the data task, whose result
        // must already be available because reading result on an unfinished task throws
        // IllegalStateException.
        val activatedConfigs = this.data as Task<ConfigContainer?>
        val listener = this.extra as RolloutsStateSubscriber
        val subscriptionsHandler = this.target as RolloutsStateSubscriptionsHandler
        try {
            val freshConfigContainer = activatedConfigs.result
            // A null activated container publishes nothing to the subscriber.
            if (freshConfigContainer != null) {
                // The converted rollouts state and the listener are wrapped in a notifier that
                // runs on executor c instead of the calling thread.
                val converted: RolloutsState = subscriptionsHandler.b.a(freshConfigContainer)
                subscriptionsHandler.c.execute(
                    RolloutStateNotifier(
                        listener,
                        converted,
                        1
                    )
                )
            }
        } catch (e: FirebaseRemoteConfigException) {
            // A conversion failure is logged as a warning and swallowed, so this callback returns
            // normally.
            Log.w(
                "FirebaseRemoteConfig",
                "Exception publishing RolloutsState to subscriber. Continuing to listen for changes.",
                e
            )
        }
    }


    //SynchronizationGuard.CriticalSection
    override fun execute(): Any? {
        val scheduler = target as DefaultScheduler
        // Within the critical section the event is stored for its transport context through C0
        // first, and only then is a called on scheduler.a with that context and 1; null is
        // returned because the section yields no value.
        val eventStore: EventStore = scheduler.d
        val event = extra as EventInternal
        val transportContext = data as TransportContext
        eventStore.C0(transportContext, event)
        scheduler.a.a(transportContext, 1)
        return null
    }


    //k2.a_2
     override fun a(value: d2, result: j2) {
         // Both branches forward value and result; kind 1 passes target, data and extra as o, k
         // and m to o.d, any other kind passes them as p, a list and k to p.a.
         when(kind) {
             1 -> {
                 o.d(target as o, data as k, extra as m, value, result)
             }
             else -> p.a(target as p, data  as List<*>, extra as k, value, result)
         }
    }

}
