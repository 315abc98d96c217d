package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores a second tap arriving within [interval] ms of the last one handled,
 * so a double tap does not start the same action twice.
 */
abstract class SingleClickListener(private val interval: Long = 600L) : View.OnClickListener {
    private var lastClick = 0L

    abstract fun onSingleClick()

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < interval) return
        lastClick = now
        onSingleClick()
    }
}
