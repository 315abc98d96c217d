/*
 * setupLayout adds the bubble to PDFView as a child, at the parent's end edge, or its bottom when
 * pages go across. PDFView calls setScroll on every move and setPageNum on every page change. Each
 * setScroll shows the bubble, moves it by the scrolled fraction of the free room, and pushes the
 * hide back to 1000 ms later, so the bubble stays while scrolling goes on.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.scroll

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.PDFView

/**
 * The page-number bubble at the right edge of a PDFView (the bottom edge when pages go across). It follows the
 * scroll position and hides itself shortly after scrolling stops.
 */
class DefaultScrollHandle(context: Context) : TextView(context), ScrollHandle {
    private var pdfView: PDFView? = null
    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hide() }

    init {
        visibility = INVISIBLE
        setTextColor(Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        gravity = Gravity.CENTER
        val density = resources.displayMetrics.density
        val pad = (8 * density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#DDDDDD"))
            cornerRadius = 12 * density
        }
    }

    override fun setupLayout(pdfView: PDFView) {
        // Detaches from any earlier parent first, since addView rejects a child that already has a
        // parent.
        destroyLayout()
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(if (pdfView.horizontal) RelativeLayout.ALIGN_PARENT_BOTTOM else RelativeLayout.ALIGN_PARENT_END)
        pdfView.addView(this, params)
        this.pdfView = pdfView
    }

    override fun destroyLayout() {
        pdfView?.removeView(this)
        pdfView = null
    }

    override fun setScroll(position: Float) {
        val view = pdfView ?: return
        // The pending hide is removed before a new one is posted, so only one hide waits at a
        // time.
        if (!shown()) show() else handler.removeCallbacks(hideRunnable)
        val across = view.horizontal
        // Free room is the parent's length minus the bubble's: 2000 − 60 = 1940 px, so position
        // 0.5 puts the bubble 970 px from the top.
        val room = (if (across) view.width - width else view.height - height).coerceAtLeast(0)
        val move = room * position.coerceIn(0f, 1f)
        if (across) translationX = move else translationY = move
        handler.postDelayed(hideRunnable, 1000)
    }

    override fun setPageNum(pageNum: Int) {
        text = pageNum.toString()
    }

    override fun shown(): Boolean = visibility == VISIBLE

    override fun show() {
        visibility = VISIBLE
    }

    override fun hide() {
        visibility = INVISIBLE
    }
}
