package app.clicks

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.opengl.EGL14
import android.view.View
import android.widget.ImageView

/* Imports of the branches left out below.
import androidx.browser.customtabs.CustomTabsSession
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.ShaderProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.ViewCompat
*/
import androidx.recyclerview.widget.RecyclerView
/*
import androidx.work.Logger
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.model.WorkSpecKt
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.multiprocess.RemoteListenableWorker
import androidx.work.multiprocess.RemoteWorkerWrapper

import com.applovin.impl.a1
import com.applovin.impl.d5
import com.applovin.impl.g4
import com.applovin.impl.l2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.q0
import com.applovin.impl.q4
import com.applovin.impl.r1
import com.applovin.impl.r4
import com.applovin.impl.s3
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.u0
import com.applovin.impl.x6
import com.applovin.impl.y1
import com.applovin.impl.y7
import com.applovin.impl.z1
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinPostbackListener
import com.google.android.gms.common.util.BiConsumer
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowOrientationRules
import com.skydoves.balloon.Balloon
import com.vungle.ads.internal.downloader.AssetDownloadListener
import com.vungle.ads.internal.downloader.AssetDownloader
import com.vungle.ads.internal.downloader.DownloadRequest
import com.vungle.ads.internal.load.DefaultAdLoader
import com.vungle.ads.internal.load.`DefaultAdLoader$fetchAdMetadata$1`
import com.vungle.ads.internal.load.`MraidJsLoader$downloadJs$1$2`
import com.vungle.ads.internal.model.Placement
import com.vungle.ads.internal.network.Response
*/

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.FilesAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.SearchAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.filecreate.FileCreatedActivity

import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

/**
 * Index picks the branch and each branch casts task, data and data2 to its own types; a mismatch
 * throws ClassCastException. Other indexes do nothing (their branches are left out, below).
 */
class TaskRunner(
    val index: Int, val task: Any?, val data: Any?, val data2: Any?
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (index) {
            0 -> {
                val filePath = (task as FileModel).filePath
                // A file model without a path skips the lookup, so no visibility update is posted.
                if (filePath != null) {
                    val adapter = data as FilesAdapter
                    // The lookup runs on the calling thread; only the result is handed to the UI
                    // thread, where view changes must happen.
                    adapter.database.starredDao().isStarred(filePath)
                        .let {
                            (adapter.activity as Activity).runOnUiThread(
                                VisibilityRunnable(it, data2 as RecyclerView.ViewHolder, 0)
                            )
                        }
                }
            }

            // Same as branch 0, but the file path is used without a null check.
            1 -> {
                (task as SearchAdapter).database.starredDao()
                    .isStarred((data as File).path).let {
                        (task.activity as Activity).runOnUiThread(
                            VisibilityRunnable(it, data2 as RecyclerView.ViewHolder, 1)
                        )
                    }
            }

            2 -> {
                val filed =
                    (task as FileCreatedActivity).db.starredDao()
                        .findByPath((data as File).path)
                // With no row for the old path nothing is written; otherwise the found row takes
                // the new file's path, date, name and size and is inserted again.
                filed?.let {
                    filed.path = (data2 as File).path
                    filed.date = (data2 as File).lastModified()
                    filed.name = (data2 as File).name
                    filed.size = (data2 as File).length()
                    task.db.starredDao().insert(filed)
                }
            }

            /* Branches 3 and on are CameraX, WorkManager, AppLovin, Firebase, Balloon and Vungle internals merged
               into this class; nothing of this app reaches them, and they are left out of the build.
            3 -> {
                // Setup runs on the thread calling run(); that thread is stored in renderer.c on
                // success.
                val shaderProvider = data as ShaderProvider
                val completer = data2 as CallbackToFutureAdapter.Completer<Any?>
                val processor = task as DefaultSurfaceProcessor
                try {
                    val renderer = processor.b
                    renderer.d(false)
                    try {
                        renderer.f()
                        renderer.h()
                        val surface = renderer.g
                        // eglMakeCurrent reports failure by returning false, so the check turns it
                        // into an exception that reaches the cleanup below.
                        if (!EGL14.eglMakeCurrent(renderer.d!!, surface, surface, renderer.e!!)) {
                            throw IllegalStateException("eglMakeCurrent failed")
                        }
                        renderer.g(shaderProvider)
                        renderer.k()
                        renderer.i()
                    } catch (e: IllegalStateException) {
                        renderer.m()
                        throw e
                    } catch (e: IllegalArgumentException) {
                        renderer.m()
                        throw e
                    }
                    // These run only after every setup step succeeded, so the completer is never
                    // completed with null after a failed setup.
                    renderer.c = Thread.currentThread()
                    renderer.a.set(true)
                    completer.a(null)
                } catch (e: RuntimeException) {
                    completer.c(e)
                }
            }

            4 -> {
                val processor = task as Processor
                val future = data as SettableFuture<*>
                val wrapper = data2 as WorkerWrapper
                // Reschedule unless the worker reported otherwise
                var reschedule = true
                // get() blocks until the worker finishes; if it is interrupted or fails,
                // reschedule keeps its default of true.
                try {
                    reschedule = future.get() as Boolean
                } catch (e: InterruptedException) {
                } catch (e: ExecutionException) {
                }
                synchronized(processor.k) {
                    val id = WorkSpecKt.a(wrapper.e)
                    val workSpecId = id.a
                    // Removal happens only when the entry for this id is still this exact wrapper,
                    // so a newer wrapper under the same id stays.
                    if (processor.d(workSpecId) === wrapper) {
                        processor.c(workSpecId)
                    }
                    Logger.e().a(
                        Processor.l,
                        processor.javaClass.simpleName + " " + workSpecId + " executed; reschedule = " + reschedule
                    )
                    // Listeners are told while processor.k is still held.
                    for (listener in processor.j as ArrayList<ExecutionListener>) {
                        listener.c(id, reschedule)
                    }
                }
            }

            5 -> {
                val future = task as SettableFuture<*>
                val wrapper = data2 as RemoteWorkerWrapper
                // Only cancellation stops the remote worker; any other failure of the future is
                // ignored.
                try {
                    future.get()
                } catch (e: CancellationException) {
                    (data as RemoteListenableWorker).stop(wrapper.b.get())
                } catch (e: Throwable) {
                }
            }

            // Branches 6 to 28 only forward the three values, cast, to one call each.
            6 -> {
                a1.c(task as a1, data as com.applovin.impl.sdk.ad.b, data2 as CustomTabsSession)
            }

            7 -> {
                a1.a(task as a1, data as List<*>, data2 as CustomTabsSession)
            }

            8 -> {
                com.applovin.impl.adview.a_2.o(
                    task as com.applovin.impl.adview.a_2,
                    data as String,
                    data2 as String
                )
            }

            9 -> {
                d5.e(task as d5, data as r4, data2 as q4.a_2)
            }

            10 -> {
                g4.a(task as g4, data as Executor, data2 as g4.b)
            }

            11 -> {
                l2.B(task as MaxAdReviewListener, data as String, data2 as MaxAd)
            }

            12 -> {
                MaxAdViewImpl.m(
                    task as MaxAdViewImpl,
                    data as com.applovin.impl.mediation.ads.a_2.a_3,
                    data2 as com.applovin.impl.h
                )
            }

            13 -> {
                MaxFullscreenAdImpl.b.a(task as MaxFullscreenAdImpl.b, data as String, data2 as MaxError)
            }

            14 -> {
                r1.o(task as r1, data as com.applovin.impl.b, data2 as g4)
            }

            15 -> {
                s3.d(task as s3, data as String, data2 as Runnable)
            }

            16 -> {
                s3.g(task as s3, data as View, data2 as List<*>)
            }

            17 -> {
                com.applovin.impl.sdk.network.b.e(
                    task as com.applovin.impl.sdk.network.b,
                    data as com.applovin.impl.sdk.network.d,
                    data2 as AppLovinPostbackListener
                )
            }

            18 -> {
                ImageViewUtils.g(task as com.applovin.impl.sdk.k, data as Bitmap, data2 as ImageView)
            }

            19 -> {
                u0.b(task as u0, data as q0, data2 as Activity)
            }

            20 -> {
                x6.b(task as com.applovin.impl.sdk.k, data as String, data2 as com.applovin.impl.sdk.ad.b)
            }

            21 -> {
                y7.f(task as y7, data as com.applovin.impl.sdk.network.e, data2 as AppLovinPostbackListener)
            }

            22 -> {
                z1.b(task as z1, data as y1, data2 as List<*>)
            }

            23 -> {
                (task as BiConsumer<String, ConfigContainer>).accept(data as String, data2 as ConfigContainer)
            }

            24 -> {
                com.monetization.ads.mediation.banner.d.b(
                    task as com.monetization.ads.mediation.banner.d,
                    data as View,
                    data2 as com.monetization.ads.mediation.banner.d.a_2
                )
            }

            25 -> {
                val balloon = task as Balloon
                val anchor = data as View
                val arrow: View = data2 as ImageView
                val builder = balloon.c
                // With ALIGN_FIXED the configured orientation is used as it stands and balloon.p()
                // is not called.
                if (builder.q != ArrowOrientationRules.ALIGN_FIXED) {
                    val rect = Rect()
                    anchor.getGlobalVisibleRect(rect)
                    val location = intArrayOf(0, 0)
                    balloon.f.contentView.getLocationOnScreen(location)
                    // Point the arrow back at the anchor when the balloon lies on its other side
                    val vertical = builder.r
                    if (vertical == ArrowOrientation.TOP && location[1] < rect.bottom) {
                        builder.r = ArrowOrientation.BOTTOM
                    } else if (vertical == ArrowOrientation.BOTTOM && location[1] > rect.top) {
                        builder.r = ArrowOrientation.TOP
                    }
                    // builder.r is read again after the vertical check; a value just set to TOP or
                    // BOTTOM matches neither horizontal case.
                    val horizontal = builder.r
                    if (horizontal == ArrowOrientation.START && location[0] < rect.right) {
                        builder.r = ArrowOrientation.END
                    } else if (horizontal == ArrowOrientation.END && location[0] > rect.left) {
                        builder.r = ArrowOrientation.START
                    }
                    balloon.p()
                }
                // Only this local copy is mirrored; builder.r keeps the unmirrored side.
                var orientation = builder.r
                // Mirror start and end for right-to-left layouts
                if (builder.Y) {
                    orientation = when (orientation) {
                        ArrowOrientation.START -> ArrowOrientation.END
                        ArrowOrientation.END -> ArrowOrientation.START
                        else -> orientation
                    }
                }
                val binding = balloon.d
                when (orientation) {
                    ArrowOrientation.BOTTOM -> {
                        arrow.rotation = 180.0f
                        arrow.x = balloon.k(anchor)
                        val y = binding.e.y
                        val body = binding.e
                        // The arrow sits one pixel inside the body's bottom edge: body y 100 and
                        // height 40 put it at 139.
                        arrow.y = y + body.height - 1
                        ViewCompat.F(arrow, 0.0f)
                        arrow.foreground = null
                    }

                    ArrowOrientation.TOP -> {
                        arrow.rotation = 0.0f
                        arrow.x = balloon.k(anchor)
                        // builder.n above the body's top, plus one: body y 100 and n 12 give 89.
                        arrow.y = binding.e.y - builder.n + 1
                        arrow.foreground = null
                    }

                    ArrowOrientation.START -> {
                        arrow.rotation = -90.0f
                        // Same rule horizontally: body x 50 and n 12 give 39.
                        arrow.x = binding.e.x - builder.n + 1
                        arrow.y = balloon.l(anchor)
                        arrow.foreground = null
                    }

                    ArrowOrientation.END -> {
                        arrow.rotation = 90.0f
                        val x = binding.e.x
                        val body = binding.e
                        // One pixel inside the body's right edge: body x 50 and width 80 give 129.
                        arrow.x = x + body.width - 1
                        arrow.y = balloon.l(anchor)
                        arrow.foreground = null
                    }

                    else -> {}
                }
                // Visibility is set for every orientation, including ones that leave the arrow
                // where it was.
                arrow.visibility = if (builder.l) View.VISIBLE else View.GONE
            }

            26 -> {
                AssetDownloader.a(task as AssetDownloader, data as DownloadRequest, data2 as AssetDownloadListener)
            }

            27 -> {
                `DefaultAdLoader$fetchAdMetadata$1`.a(task as DefaultAdLoader, data as Throwable, data2 as Placement)
            }

            28 -> {
                `DefaultAdLoader$fetchAdMetadata$1`.b(task as DefaultAdLoader, data as Placement, data2 as Response<*>)
            }

            else -> {
                `MraidJsLoader$downloadJs$1$2`.b(task as File, data as File, data2 as File)
            }
            */
        }
    }
}
