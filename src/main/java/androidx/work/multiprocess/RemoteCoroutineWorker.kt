/*
 * Runs the suspending b() on Dispatchers.Default and hands its outcome back through the future g,
 * which startRemoteWork returns. The job f parents that coroutine, and once g is cancelled, as
 * onStopped does, the listener cancels f and so stops the running b().
 */
package androidx.work.multiprocess

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class RemoteCoroutineWorker(
    context: Context,
    parameters: WorkerParameters
) : RemoteListenableWorker(context, parameters) {

    val f: CompletableJob = Job()
    val g: SettableFuture<Result> = SettableFuture.create()

    init {
        // Stops the running coroutine once the result future is cancelled.
        g.addListener({ if (g.isCancelled) f.cancel() }, taskExecutor.c())
    }

    override fun startRemoteWork(): ListenableFuture<Result> {
        CoroutineScope(Dispatchers.Default + f).launch {
            try {
                val result = b()
                g.set(result)
            } catch (exception: Throwable) {
                // Every Throwable from b() is put into g, so callers see the failure instead of a
                // future that never completes.
                g.setException(exception)
            }
        }
        return g
    }

    override fun onStopped() {
        super.onStopped()
        g.cancel(true)
    }

    abstract suspend fun b(): Result
}
