/*
 * Turns a one-argument Kotlin function into a LiveData Observer whose equality and hash follow the
 * wrapped function.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Wraps a Kotlin function as a LiveData Observer
internal class LifecycleObserverAdapter(private val function: Function1<Any?, Any?>) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun equals(other: Any?): Boolean {
        // Only objects that are both an Observer and a FunctionAdapter can match, compared by
        // their wrapped functions, so two adapters around one function are equal.
        return if (other is Observer<*> && other is FunctionAdapter) {
            val thisFunction: Function<*> = getFunctionDelegate()
            val thatFunction: Function<*> = other.getFunctionDelegate()
            thisFunction == thatFunction
        } else {
            false
        }
    }

    override fun getFunctionDelegate(): Function<*> {
            return function
        }

    override fun hashCode(): Int {
        // Hashes the wrapped function so hashCode stays consistent with equals.
        return function.hashCode()
    }
}
