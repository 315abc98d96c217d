/*
 * Delivers each setValue once. setValue raises a pending flag, and the first wrapped observer to
 * run clears it atomically and passes the value on. With several observers only one receives it,
 * and an observer reattached after a lifecycle restart gets nothing until the next setValue.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

public class SingleLiveEvent<T>() : MutableLiveData<T>() {
    private val pending: AtomicBoolean = AtomicBoolean(false)
    public override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Delivers each new value only once.
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    public override fun setValue(t: T?) {
        // The flag is raised before super.setValue, so the wrapped observers find it set when they
        // are dispatched.
        pending.set(true)
        super.setValue(t)
    }
}
