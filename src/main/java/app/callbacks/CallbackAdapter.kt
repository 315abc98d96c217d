/*
 * Routes many library and app callback interfaces through one class, each override casting the
 * fixed `target` to the type that use expects and forwarding the call. Where one interface serves
 * several uses, `kind` picks the branch; several overrides ignore `kind` and always use the same
 * cast. A `target` or `kind` that does not match the interface it is registered under makes the
 * cast throw ClassCastException at callback time, not at construction. `target` and `kind` are
 * `val`s, so one instance always handles one role.
 */
package app.callbacks

import android.location.LocationManager
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.arch.core.util.Function
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.Futures
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.os.CancellationSignal
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.updatePadding
import androidx.fragment.app.SpecialEffectsController
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import com.applovin.impl.sdk.c
import com.applovin.impl.sdk.d
import com.applovin.impl.v4
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HALF_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.navigation.NavigationBarView
import com.google.common.graph.EndpointPair
import com.google.common.graph.Network
import com.google.common.graph.ValueGraph
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.RemoteConfigRegistrar
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop
import com.google.firebase.sessions.SessionEvent
import com.google.firebase.sessions.SessionEvents
import com.luck.picture.lib.PictureExternalPreviewActivity
import com.luck.picture.lib.PictureSelectorPreviewWeChatStyleActivity
import com.luck.picture.lib.adapter.PictureWeChatPreviewGalleryAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.photoview.OnViewTapListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.setting.SettingsActivity
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.location.impl.u
import database.DatabaseCallback
import app.database.DatabaseTask
import java.util.Objects
import java.util.concurrent.CountDownLatch
import kotlin.text.Charsets

/** Runs one of several small callbacks on [target], chosen by [kind]. */
class CallbackAdapter(val target: Any?, val kind: Int) : ActivityResultCallback<Any?>, OnSuccessListener<Any?>,
    OnApplyWindowInsetsListener, FunctionWithThrowable<Any?, Any?>, CallbackToFutureAdapter.Resolver<Any?>,
    CancellationSignal.OnCancelListener, NavigationBarView.OnItemSelectedListener, Function<Any?, Any?>, c.b,
    SynchronizationGuard.CriticalSection<Any?>, AccessibilityViewCommand, com.google.common.base.Function<Any?, Any?>,
    ComponentFactory<Any?>, Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?>,
    Transformer<Any?, Any?>, OnViewTapListener, PictureWeChatPreviewGalleryAdapter.OnItemClickListener {

    /**
     * Ignores `kind`, so any adapter registered for this interface must hold a `d`; the target and
     * `info` go unchanged to the static `d.b`.
     */
    override fun a(info: c.a_2) {
        d.b(target as d, info)
    }

    /**
     * Kind 1 sends the result to a DatabaseCallback; every other kind treats the target as a
     * DatabaseTask. In both cases `o` is passed as is, including null.
     */
    override fun onSuccess(o: Any?) {
        when (kind) {
            1 -> (target as DatabaseCallback).invoke(o)
            else -> (target as DatabaseTask).invoke(o)
        }
    }

    /**
     * Has no `kind` check, so the target must be a SpecialEffectsController.Operation whenever
     * this adapter is used as a cancel listener.
     */
    override fun onCancel() {
        (target as SpecialEffectsController.Operation).a()
    }

    /**
     * Kinds 13 and 14 return the store's value; kind 15 and the default branch act only for their
     * side effects and fall through to the null return.
     */
    override fun execute(): Any? {
        when (kind) {
            13 -> return (target as ClientHealthMetricsStore).c()
            14 -> return (target as EventStore).s()
            15 -> (target as Uploader).i.a()
            else -> {
                // Default branch: each element yielded by `wi.b.D()` is passed to `wi.c.a` with
                // the same literal 1; an empty result does nothing.
                val wi = (target as WorkInitializer)
                wi.b.D().forEach {
                    wi.c.a(it, 1)
                }
            }
        }
        return null
    }

    /**
     * Only the top padding changes, set to the display-cutout top inset; for example, a cutout
     * inset of 80 px gives a top padding of 80 while the left, right and bottom padding stay as
     * they were.
     */
    override fun onApplyWindowInsets(p1: View, p2: WindowInsetsCompat): WindowInsetsCompat {
        (target as SettingsActivity).binding.extended.updatePadding(top = p2.getInsets(WindowInsetsCompat.Type.displayCutout()).top)
        // Returning CONSUMED stops these insets from being sent further down to child views.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // NavigationUI navigates to the destination whose id matches the menu item id and returns
        // whether it succeeded; that boolean decides whether the bar shows the item as selected.
        return NavigationUI.onNavDestinationSelected(item, target as NavController)
    }

    /**
     * The returned string only labels the future for debugging; the completer passed in is what
     * later finishes that future.
     */
    override fun attachCompleter(d1: CallbackToFutureAdapter.Completer<Any?>): Any {
        when (kind) {
            6 -> {
                val surface = target as DeferrableSurface
                // The completer is stored while holding the monitor of `surface.a`, so other code
                // that locks the same object sees the assignment in order.
                synchronized(surface.a) { surface.d = d1 }
                return "DeferrableSurface-termination($surface)"
            }
            else -> {
                val future = target as ListenableFuture<Any>
                // Every kind other than 6 must hold a ListenableFuture; it goes to `Futures.i`
                // together with the completer and the executor from `CameraXExecutors.a()`.
                Futures.i(false, future, Futures.a, d1, CameraXExecutors.a())
                return "nonCancellationPropagating[$future]"
            }
        }
    }

    override fun onViewTap(p0: View?, p1: Float, p2: Float) {
        // Passes the tapped view and both coordinates unchanged to the adapter's static `e`;
        // `kind` is not read.
        PictureExternalPreviewActivity.SimpleFragmentAdapter.e(
            target as PictureExternalPreviewActivity.SimpleFragmentAdapter, p0, p1, p2
        )
    }

    /**
     * Kinds 4, 11, 18 and 19 each cast both the target and `p1` to a fixed pair of types; any
     * other kind expects a SessionEvent.
     */
    override fun apply(p1: Any?): Any? {
        when (kind) {
            4 -> {
                return u.a(target as u, p1 as LocationManager)
            }
            11 -> {
                return com.applovin.impl.sdk.ad.b.z(target as com.applovin.impl.sdk.ad.d, p1 as v4)
            }
            18 -> {
                return (target as Network<Any?, Any?>).j(p1)
            }
            19 -> {
                // Kind 19 splits the pair into `b` and `c` and looks up the value stored for them
                // in the graph.
                p1 as EndpointPair<*>
                val _endpointPair0 = p1.b
                val _endpointPair1 = p1.c
                val value = (target as ValueGraph<Any?, Any?>).h(_endpointPair0, _endpointPair1)
                // Throws NullPointerException when the lookup gives null, so callers never receive
                // a null value from this branch.
                Objects.requireNonNull(value)
                return value
            }
            else -> {
                // The event is encoded to text, written to the debug log under the tag
                // "EventGDTLogger", and returned as the bytes of that text.
                p1 as SessionEvent
                val message: String = SessionEvents.SESSION_EVENT_ENCODER.encode(p1).also { msg ->
                    Log.d("EventGDTLogger", "Session Event: $msg")
                }
                return message.toByteArray(Charsets.b)
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            23 -> {
                (target as SessionReportingCoordinator).let {
                    // A successful task counts as sent even if deleting the report file fails;
                    // that failure only produces a message, and the method still returns true.
                    if (task.isSuccessful) {
                        val report = task.result as CrashlyticsReportWithSessionId
                        Logger.a.b("Crashlytics report successfully enqueued to DataTransport: " + report.c(), null)
                        val reportFile = report.b()
                        if (reportFile.delete()) {
                            Logger.a.b("Deleted report file: " + reportFile.path, null)
                        } else {
                            Logger.a.f(
                                "Crashlytics could not delete report file: " + reportFile.path, null
                            )
                        }
                        return  true
                    }
                    // On failure the task's exception is passed along with the message, and the
                    // report file is left in place.
                    Logger.a.f("Crashlytics report could not be enqueued to DataTransport",
                        task.exception)
                    return false
                }
            }
            else -> {
                (target as CountDownLatch).countDown()
                return null
            }
        }
    }

    override fun create(p1: ComponentContainer): Any? {
        when(kind) {
            20 -> {
                // Kind 20 ignores the container and returns the stored target, so every call
                // yields the same instance.
                return target
            }
            else -> {
                return RemoteConfigRegistrar.a(target as Qualified<*>, p1)
            }
        }
    }

    override fun then(o: Any?): Task<Any?> {
        // Ignores `o` and returns a task that has already completed with the stored FetchResponse.
        return Tasks.forResult(target as ConfigFetchHandler.FetchResponse)
    }

    override fun handle(p0: Provider<Any?>?) {
        when(kind) {
            21 -> {
                Logger.a.b("Crashlytics native component now available.", null)
                // `p0!!` throws NullPointerException if no provider is given; the message is
                // passed before the component is fetched and stored in the proxy.
                val _nativeComponent = p0!!.get() as CrashlyticsNativeComponent
                (target as CrashlyticsNativeComponentDeferredProxy).b.set(_nativeComponent)
            }
            else -> {
                // Other kinds fetch the interop object from the provider and hand it the target as
                // a listener; the message comes only after registration.
                val _firebaseRemoteConfigInterop = p0!!.get() as FirebaseRemoteConfigInterop
                _firebaseRemoteConfigInterop.a(target as CrashlyticsRemoteConfigListener)
                Logger.a.b("Registering RemoteConfig Rollouts subscriber", null)
            }
        }
    }

    /**
     * Returning false when `it.d` is false tells the accessibility framework that the command was
     * not handled.
     */
    override fun e(p1: View): Boolean {
        (target as BottomSheetDragHandleView).let {
            if (!it.d) {
                return false
            } else {
                val _b = it.b
                val _skipHalfExpanded = _b.c_3
                val _state = _b.M
                // From collapsed the sheet goes to half-expanded, or to expanded when `_b.c_3` is
                // true. From expanded it goes to half-expanded, or to collapsed when `_b.c_3` is
                // true. From any other state it goes to expanded if `it.e` is true, otherwise
                // collapsed. For example, expanded with `c_3` false moves to half-expanded.
                _b.f(if (_state == STATE_COLLAPSED) if (_skipHalfExpanded) STATE_EXPANDED else STATE_HALF_EXPANDED
                else if (_state == STATE_EXPANDED) if (_skipHalfExpanded) STATE_COLLAPSED else STATE_HALF_EXPANDED
                else (if (it.e) STATE_EXPANDED else STATE_COLLAPSED))
            }
        }
        return true
    }

    override fun onActivityResult(o: Any?) {
        // The permission results are not used here.
        o as Map<*, *>
    }

    override fun onItemClick(p0: Int, p1: LocalMedia?, p2: View?) {
        // Passes the position, media item and view unchanged to the activity's static `s`; `kind`
        // is not read.
        PictureSelectorPreviewWeChatStyleActivity.s(target as PictureSelectorPreviewWeChatStyleActivity, p0, p1, p2)
    }

}
