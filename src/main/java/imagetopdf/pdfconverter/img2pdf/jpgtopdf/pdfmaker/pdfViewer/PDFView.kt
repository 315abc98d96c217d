/*
 * Configurator gathers one load's options and calls load. load recycles the previous document,
 * then opens the new one and measures its pages on a plain thread, posting the result back to the
 * main thread. loaded makes a single-thread renderer, attaches the scroll handle and lays the
 * pages out. layoutPages needs both a document and a sized view, so whichever of loaded and
 * onSizeChanged comes last produces pageRects. Every drag, fling, snap and jump goes through
 * moveTo, which clamps offset and updates the current page, the listeners and rendering. onDraw
 * draws cached bitmaps, or a blank rect that asks for a render, and generation lets posted results
 * of an older load be dropped.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.util.LruCache
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.OverScroller
import android.widget.RelativeLayout
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener.OnErrorListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener.OnLoadCompleteListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener.OnPageChangeListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener.OnPageErrorListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener.OnPageScrollListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener.OnTapListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.scroll.ScrollHandle
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.source.DocumentSource
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The app's PDF view: pages one after another, down (or across with swipeHorizontal), each scaled to the view,
 * scrolled and flung by touch, rendered page by page through PdfiumCore on a background thread. Set up and
 * started with [Configurator]; the document opens on a background thread and the listeners hear back on the
 * main thread.
 */
class PDFView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Used from three threads: the loading thread, the renderer executor and the thread recycle
     * starts to close a document.
     */
    private val core = PdfiumCore(context)
    /**
     * Background work posts its results here, so the view's fields are only changed on the main
     * thread.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * One executor per loaded document, so pages render one at a time in the order asked. It is
     * null before loaded and after recycle, which turns render into a no-op.
     */
    private var renderer: ExecutorService? = null
    private var document: PdfDocument? = null
    private var config: Configurator? = null
    /** Bumped by every load and recycle, so late results of an older load are dropped. */
    private var generation = 0

    /**
     * Width and height of each page in PDF points, indexed by page, as read while loading.
     */
    private var pageSizes: List<Pair<Float, Float>> = emptyList()
    /**
     * Each page's rectangle in content coordinates, scaled to the view, where offset 0 is the
     * content's start. The list is empty until both a document and a view size exist, and the
     * other methods treat empty as "not laid out".
     */
    private var pageRects: List<RectF> = emptyList()
    /**
     * All slots plus the gaps between them along the scroll axis, in pixels.
     */
    private var contentLength = 0f
    /**
     * Scroll position along the axis in pixels; moveTo keeps it within 0..maxOffset().
     */
    private var offset = 0f
    /**
     * The page a load or jump asked for, held until layout can show it.
     */
    private var pendingPage = 0

    val pageCount: Int get() = pageSizes.size
    var currentPage = 0
        private set

    /**
     * With LruCache's default size of 1 per entry, at most 8 rendered pages are kept, keyed by
     * page index.
     */
    private val cache = object : LruCache<Int, Bitmap>(8) {}
    /**
     * Pages with a render task queued or running; render skips a page already in it.
     */
    private val rendering = HashSet<Int>()
    private val pagePaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val blankPaint = Paint().apply { color = Color.WHITE }
    /**
     * Drives both flings and animateTo along its X coordinate only, whatever the page direction;
     * computeScroll maps it onto offset.
     */
    private val scroller = OverScroller(context)
    /**
     * The scroller position already applied to offset, so computeScroll adds only the change since
     * the last frame.
     */
    private var lastFlingPos = 0

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // A touch stops a running fling or snap. Returning true lets GestureDetector go on to
            // deliver scroll and fling events for this gesture.
            scroller.forceFinished(true)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // dx and dy are the distance since the last event, positive when the finger moves up
            // or left, so adding them moves the content with the finger.
            moveTo(offset + if (horizontal) dx else dy)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean {
            val velocity = if (horizontal) vx else vy
            if (config?.pageFling == true) {
                // A finger moving up or left (negative velocity) goes to the next page; for
                // example, on page 2 of 5 a vy of -3000 targets page 3. max keeps the range valid
                // when there are no pages.
                val target = (currentPage + if (velocity < 0) 1 else -1).coerceIn(0, max(pageCount - 1, 0))
                animateTo(pageStart(target))
            } else {
                lastFlingPos = offset.roundToInt()
                // Velocity is negated because an upward finger makes offset grow; the fling is
                // bounded to 0..maxOffset() on the single X axis.
                scroller.fling(lastFlingPos, 0, -velocity.toInt(), 0, 0, maxOffset().toInt(), 0, 0)
                postInvalidateOnAnimation()
            }
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // A listener returning true leaves the scroll handle alone; otherwise the tap toggles
            // the handle's visibility.
            val handled = config?.onTap?.onTap(e) ?: false
            val handle = config?.scrollHandle
            if (!handled && handle != null) {
                if (handle.shown()) handle.hide() else handle.show()
            }
            // Lets click listeners and accessibility see the tap.
            performClick()
            return true
        }
    })

    init {
        // A ViewGroup skips onDraw by default; without this line no page would be drawn.
        setWillNotDraw(false)
    }

    /** Pages go across (swipeHorizontal) instead of down. */
    internal val horizontal get() = config?.swipeHorizontal == true

    /** The options of one load, in the builder form the screens use; [load] opens the document. */
    inner class Configurator(private val documentSource: DocumentSource) {
        /**
         * 0-based; load copies it into pendingPage, and jumpTo clamps it.
         */
        internal var defaultPage = 0
        internal var onPageScroll: OnPageScrollListener? = null
        internal var onPageChange: OnPageChangeListener? = null
        internal var onLoad: OnLoadCompleteListener? = null
        internal var onPageError: OnPageErrorListener? = null
        internal var onError: OnErrorListener? = null
        internal var onTap: OnTapListener? = null
        /**
         * Converted to pixels with the display density in layoutPages.
         */
        internal var spacing = 0
        internal var swipeHorizontal = false
        internal var scrollHandle: ScrollHandle? = null
        internal var password: String? = null
        internal var nightMode = false
        internal var autoSpacing = false
        internal var fitEachPage = false
        internal var pageFling = false
        internal var pageSnap = false
        internal var annotationRendering = false

        /**
         * Each setter returns this Configurator through apply, so calls chain and end in load().
         */
        fun defaultPage(page: Int) = apply { defaultPage = page }
        fun onPageScroll(listener: OnPageScrollListener?) = apply { onPageScroll = listener }
        fun onPageChange(listener: OnPageChangeListener?) = apply { onPageChange = listener }
        fun onLoad(listener: OnLoadCompleteListener?) = apply { onLoad = listener }
        fun onPageError(listener: OnPageErrorListener?) = apply { onPageError = listener }
        fun onError(listener: OnErrorListener?) = apply { onError = listener }
        fun onTap(listener: OnTapListener?) = apply { onTap = listener }
        /** Gap between pages in dp. */
        fun spacing(dp: Int) = apply { spacing = dp }
        fun swipeHorizontal(horizontal: Boolean) = apply { swipeHorizontal = horizontal }
        fun scrollHandle(handle: ScrollHandle?) = apply { scrollHandle = handle }
        fun password(password: String?) = apply { this.password = password }
        /** Shows the pages with their colours inverted. */
        fun nightMode(night: Boolean) = apply { nightMode = night }
        /** Pads each page to fill the view along the scroll direction, so one page shows at a time. */
        fun autoSpacing(auto: Boolean) = apply { autoSpacing = auto }
        /** Scales each page to the view on its own instead of all pages by the widest one. */
        fun fitEachPage(fit: Boolean) = apply { fitEachPage = fit }
        /** A fling moves one page. */
        fun pageFling(fling: Boolean) = apply { pageFling = fling }
        /** A scroll comes to rest at the start of the nearest page. */
        fun pageSnap(snap: Boolean) = apply { pageSnap = snap }
        fun enableAnnotationRendering(enable: Boolean) = apply { annotationRendering = enable }

        fun load() {
            // Configurator is an inner class, so it loads into the PDFView that created it.
            this@PDFView.load(this, documentSource)
        }
    }

    private fun load(configurator: Configurator, source: DocumentSource) {
        // recycle bumps generation and closes the earlier document first, so anything still posted
        // by the previous load or its renders is ignored.
        recycle()
        val loadGeneration = generation
        config = configurator
        pendingPage = configurator.defaultPage
        // The matrix turns each colour channel into 255 minus itself and keeps alpha: white 255
        // becomes 0, and a grey of 100 becomes 155.
        pagePaint.colorFilter = if (configurator.nightMode) ColorMatrixColorFilter(ColorMatrix(floatArrayOf(
            -1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f))) else null
        // The placeholder shown before a page renders matches the inverted page background.
        blankPaint.color = if (configurator.nightMode) Color.BLACK else Color.WHITE
        Thread {
            var opened: PdfDocument? = null
            try {
                val doc = source.createDocument(context, core, configurator.password)
                opened = doc
                // Each page is opened before its size is read; the sizes stay in points until
                // layoutPages scales them.
                val sizes = (0 until core.getPageCount(doc)).map {
                    core.openPage(doc, it)
                    core.getPageWidthPoint(doc, it).toFloat() to core.getPageHeightPoint(doc, it).toFloat()
                }
                main.post {
                    // A load or recycle that happened meanwhile changes generation; the document
                    // just opened is then closed instead of shown.
                    if (loadGeneration != generation) core.closeDocument(doc) else loaded(doc, sizes)
                }
            } catch (t: Throwable) {
                // Closes a document that opened but failed while its pages were measured.
                opened?.let { core.closeDocument(it) }
                main.post {
                    // Errors from a superseded load are dropped; with no onError listener the
                    // error is only logged.
                    if (loadGeneration == generation) {
                        val listener = configurator.onError
                        if (listener != null) listener.onError(t) else Log.e(TAG, "load failed", t)
                    }
                }
            }
        }.start()
    }

    private fun loaded(doc: PdfDocument, sizes: List<Pair<Float, Float>>) {
        val configurator = config ?: return
        document = doc
        pageSizes = sizes
        // A fresh executor for this document; recycle shuts it down.
        renderer = Executors.newSingleThreadExecutor()
        configurator.onLoad?.loadComplete(pageCount)
        // Attaching the handle before the first jump lets that jump's setScroll position it, since
        // setScroll does nothing while the handle is detached.
        configurator.scrollHandle?.setupLayout(this)
        // If the view has no size yet, pageRects stays empty, and jumpTo only records the page.
        layoutPages()
        jumpTo(pendingPage)
    }

    /** Shows page [page] (0-based, kept within the document) from its start. */
    fun jumpTo(page: Int) {
        // Nothing is loaded, or the document has no pages.
        if (pageCount == 0) return
        // Out-of-range pages are clamped: 12 in a 5-page document becomes 4, and -1 becomes 0.
        pendingPage = page.coerceIn(0, pageCount - 1)
        if (pageRects.isEmpty()) {
            // not laid out yet: onSizeChanged comes back here
            updateCurrentPage()
            return
        }
        // Stops a fling so computeScroll doesn't carry the view away from the jump target.
        scroller.forceFinished(true)
        // The page is passed in because pageStart can clamp to the end. A short last page then
        // sits where the view's middle is on an earlier page, yet the requested page still becomes
        // current.
        moveTo(pageStart(pendingPage), pendingPage)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (pageCount > 0) {
            // Rects are rescaled to the new size, and the current page is shown from its start
            // again.
            val keep = currentPage
            layoutPages()
            moveTo(pageStart(keep), keep)
        }
    }

    /** Places every page along the scroll axis at the view's size. */
    private fun layoutPages() {
        val viewW = width.toFloat()
        val viewH = height.toFloat()
        // With no size or no pages, the view is treated as not laid out.
        if (viewW <= 0f || viewH <= 0f || pageSizes.isEmpty()) {
            pageRects = emptyList()
            return
        }
        val configurator = config ?: return
        // For example, 10 dp at density 2.5 gives a 25 px gap.
        val gap = configurator.spacing * resources.displayMetrics.density
        val maxW = pageSizes.maxOf { it.first }
        val maxH = pageSizes.maxOf { it.second }
        var pos = 0f
        val rects = ArrayList<RectF>(pageSizes.size)
        for ((pw, ph) in pageSizes) {
            // vertical: fit the width; across: fit the whole page; without fitEachPage the widest page sets the scale
            val refW = if (configurator.fitEachPage) pw else maxW
            val refH = if (configurator.fitEachPage) ph else maxH
            // Vertically only the width is fitted: a 612×792 pt page in a 1080 px wide view scales
            // by about 1.765, to 1080×1398 px. Without fitEachPage every page uses the largest
            // width and height, so all pages share one scale.
            val scale = if (horizontal) min(viewW / refW, viewH / refH) else viewW / refW
            val w = pw * scale
            val h = ph * scale
            val along = if (horizontal) w else h
            // With autoSpacing the slot is at least the view's length and the page sits centred in
            // it. A 1398 px page in a 1920 px view gets a 1920 px slot and a 261 px lead.
            val slot = if (configurator.autoSpacing) max(along, if (horizontal) viewW else viewH) else along
            val lead = (slot - along) / 2
            // Across the scroll axis each page is centred in the view.
            rects += if (horizontal) RectF(pos + lead, (viewH - h) / 2, pos + lead + w, (viewH + h) / 2)
            else RectF((viewW - w) / 2, pos + lead, (viewW + w) / 2, pos + lead + h)
            pos += slot + gap
        }
        // A gap follows every slot, so the trailing one is taken off: the content is all slots
        // plus a gap between each pair.
        contentLength = pos - gap
        pageRects = rects
        // Cached bitmaps have the old sizes, so they are dropped and re-rendered at the new ones.
        cache.evictAll()
    }

    private fun viewLength() = if (horizontal) width.toFloat() else height.toFloat()

    /**
     * How far offset can go; 0 when the content is shorter than the view.
     */
    private fun maxOffset() = max(0f, contentLength - viewLength())

    /** Where page [page]'s slot starts along the scroll axis. */
    private fun pageStart(page: Int): Float {
        // No layout, or a page out of range, gives the content's start.
        val rect = pageRects.getOrNull(page) ?: return 0f
        val start = if (horizontal) rect.left else rect.top
        val configurator = config
        // with autoSpacing the slot is centred on the page
        val lead = if (configurator?.autoSpacing == true) {
            // The rects hold the page, not its slot, so the slot's lead is rebuilt the same way
            // layoutPages built it.
            val along = if (horizontal) rect.width() else rect.height()
            (max(along, viewLength()) - along) / 2
        } else 0f
        // Near the end, a page's start can lie past the last reachable offset; the view then stops
        // at the content's end instead.
        return min(start - lead, maxOffset())
    }

    /** Scrolls to [newOffset]; [page] names the current page when a jump asked for one. */
    private fun moveTo(newOffset: Float, page: Int? = null) {
        // Every position change is clamped here to 0..maxOffset().
        offset = newOffset.coerceIn(0f, maxOffset())
        updateCurrentPage(page)
        val configurator = config ?: return
        // The fraction scrolled: 0 at the start, 1 at the end, and 0 when there is no room to
        // scroll.
        val position = if (maxOffset() > 0f) offset / maxOffset() else 0f
        configurator.scrollHandle?.setScroll(position)
        configurator.onPageScroll?.onPageScrolled(currentPage, position)
        // Pages that have just come into view start rendering.
        renderVisible()
        invalidate()
    }

    /** Starts rendering the pages now in view that aren't rendered yet. */
    private fun renderVisible() {
        val viewLen = viewLength()
        for (page in pageRects.indices) {
            val rect = pageRects[page]
            val start = if (horizontal) rect.left else rect.top
            val end = if (horizontal) rect.right else rect.bottom
            // A page counts as visible when any part of it overlaps offset..offset+view length;
            // pages already cached are skipped.
            if (end < offset || start > offset + viewLen || cache.get(page) != null) continue
            render(page, rect.width().roundToInt(), rect.height().roundToInt())
        }
    }

    private fun animateTo(target: Float) {
        scroller.forceFinished(true)
        lastFlingPos = offset.roundToInt()
        // Moves by the remaining distance over 250 ms; computeScroll applies it frame by frame.
        scroller.startScroll(lastFlingPos, 0, (target - offset).roundToInt(), 0, 250)
        postInvalidateOnAnimation()
    }

    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            // Scroller positions count from lastFlingPos, so only the change since the last frame
            // is added to offset.
            moveTo(offset + scroller.currX - lastFlingPos)
            lastFlingPos = scroller.currX
            // When the fling or animation ends, snap may start another animation to a page's
            // start.
            if (scroller.isFinished) snap() else postInvalidateOnAnimation()
        }
    }

    /** The current page is the one under the middle of the view (the pending one before layout). */
    private fun updateCurrentPage(jumped: Int? = null) {
        // A jump names its own page; before layout it is pendingPage. Otherwise it is the first
        // page whose end reaches the view's middle: with offset 3000 and a 2000 px view the middle
        // is 4000. If no page ends that far, as with content shorter than the view, it is the last
        // page.
        val page = jumped ?: if (pageRects.isEmpty()) pendingPage else {
            val middle = offset + viewLength() / 2
            pageRects.indexOfFirst { (if (horizontal) it.right else it.bottom) >= middle }.let { if (it < 0) pageCount - 1 else it }
        }
        currentPage = page
        // Listeners hear only of changes. recycle resets reportedPage to -1, so the first page of
        // every load is reported. The handle shows pages counted from 1.
        if (pageCount > 0 && page != reportedPage) {
            reportedPage = page
            config?.scrollHandle?.setPageNum(page + 1)
            config?.onPageChange?.onPageChanged(page, pageCount)
        }
    }

    /** The page the listener last heard of; -1 until the first one after a load. */
    private var reportedPage = -1

    private fun snap() {
        if (config?.pageSnap == true && pageCount > 0) {
            val target = pageStart(currentPage)
            // The 1 px tolerance stops a snap that has already ended at the page start from
            // starting another.
            if (abs(target - offset) > 1f) animateTo(target)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Before a document is shown, touches get the default handling.
        if (pageCount == 0) return super.onTouchEvent(event)
        val handled = gestures.onTouchEvent(event)
        // A lift with no fling running snaps at once; after a fling, computeScroll snaps when the
        // fling ends.
        if (event.actionMasked == MotionEvent.ACTION_UP && scroller.isFinished) snap()
        return handled || super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Not laid out: nothing is drawn beyond the background.
        if (pageRects.isEmpty()) return
        val viewLen = viewLength()
        for (page in pageRects.indices) {
            val rect = pageRects[page]
            val start = if (horizontal) rect.left else rect.top
            val end = if (horizontal) rect.right else rect.bottom
            if (end < offset || start > offset + viewLen) continue
            // Moves the rect from content to view coordinates. Inside apply, offset(...) is
            // RectF's method, so the view's scroll position needs this@PDFView.
            val shown = RectF(rect).apply { if (horizontal) offset(-this@PDFView.offset, 0f) else offset(0f, -this@PDFView.offset) }
            val bitmap = cache.get(page)
            // A cached bitmap is stretched into the rect through pagePaint, which carries the
            // night filter. A missing one shows the blank colour and is requested, and the
            // render's invalidate draws it later.
            if (bitmap != null) canvas.drawBitmap(bitmap, null, shown, pagePaint) else {
                canvas.drawRect(shown, blankPaint)
                render(page, rect.width().roundToInt(), rect.height().roundToInt())
            }
        }
    }

    /** Renders a page at its shown size off the main thread, then draws again. */
    private fun render(page: Int, w: Int, h: Int) {
        val doc = document ?: return
        val executor = renderer ?: return
        val configurator = config ?: return
        // Zero-size pages are skipped, and add returns false for a page already queued.
        if (w <= 0 || h <= 0 || !rendering.add(page)) return
        // Captured so a result that arrives after recycle or a new load is discarded.
        val renderGeneration = generation
        executor.execute {
            try {
                // Rendered at its on-screen size in pixels; layoutPages evicts the cache when that
                // size changes.
                val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                core.renderPageBitmap(doc, bitmap, page, 0, 0, w, h, configurator.annotationRendering)
                main.post {
                    rendering.remove(page)
                    // Results from an older load are neither cached nor drawn.
                    if (renderGeneration == generation) {
                        cache.put(page, bitmap)
                        invalidate()
                    }
                }
            } catch (t: Throwable) {
                main.post {
                    // Errors from an older load are not reported.
                    if (renderGeneration == generation) configurator.onPageError?.onPageError(page, t)
                }
            }
        }
    }

    /** Closes the open document and forgets its pages. */
    fun recycle() {
        // Incremented first, so every result still queued or in flight sees a mismatch.
        generation++
        val executor = renderer
        renderer = null
        // Queued renders still run, but no new ones are accepted.
        executor?.shutdown()
        val doc = document
        document = null
        if (doc != null) {
            // closed once the renderer has finished with it
            Thread { executor?.awaitTermination(5, TimeUnit.SECONDS); core.closeDocument(doc) }.start()
        }
        // loaded attaches the handle again through setupLayout.
        config?.scrollHandle?.destroyLayout()
        cache.evictAll()
        rendering.clear()
        pageSizes = emptyList()
        pageRects = emptyList()
        offset = 0f
        currentPage = 0
        // Makes the next load report its first page even when that page is 0 again.
        reportedPage = -1
        scroller.forceFinished(true)
        invalidate()
    }

    override fun onDetachedFromWindow() {
        // Leaving the window closes the document and stops the renderer.
        recycle()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val TAG = "PDFView"
    }
}
