/*
 * A draggable overlay panel that shows the debug log entries of one section (analytics, network or
 * ads), filtered by a text query, and can collapse to its header. Button handlers change the
 * section or clear and export logs, then call refreshLogs. refreshLogs reads from PremiumHelper's
 * debugDataManager, filters by type and substring, fills the adapter and scrolls to the last
 * entry. While attached, a coroutine collects the filter text and a listener registered on the
 * debugDataManager property triggers refreshes. Both are set up in onAttachedToWindow and torn
 * down in onDetachedFromWindow.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.databinding.DialogDebugModeBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@SuppressLint("ClickableViewAccessibility")
class DebugModeDialog(
    context: Context,
) : FrameLayout(context, null), DebugDataChangeListener {

    /**
     * Inflating with attachToParent true makes the layout's views direct children of this
     * FrameLayout.
     */
    private val binding = DialogDebugModeBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * When this is null, onAttachedToWindow registers no data-change listener, so refreshes come
     * only from the buttons, the filter and show.
     */
    internal var debugDataManager: DebugDataManager? = null

    private val logAdapter = LogEntryAdapter()
    private var currentSection: DebugSection = DEFAULT_MODE
    private val filterFlow = MutableStateFlow("")
    /**
     * Created on each attach and cancelled and cleared on detach, so the filter collector runs
     * only while the view is in a window.
     */
    private var scope: CoroutineScope? = null

    // Offset between the touch point and the view position while dragging
    private var dX: Float = 0f
    private var dY: Float = 0f

    init {
        // Translucent black, alpha 200 of 255, used while expanded.
        setBackgroundColor(Color.argb(200, 0, 0, 0))

        this.isClickable = true
        this.isFocusable = true

        binding.logsList.layoutManager = LinearLayoutManager(context)
        binding.logsList.adapter = logAdapter

        binding.collapseExpandButton.setOnClickListener {
            setMinimized(!isMinimized)
        }

        binding.btnClearAll.setOnClickListener {
            PremiumHelper.getInstance().debugDataManager.clearLogs()
            refreshLogs()
        }

        binding.btnExportAll.setOnClickListener {
            // Exports every log as "TYPE: message", one per line, ignoring the current section and
            // the filter.
            val text = PremiumHelper.getInstance().debugDataManager.logs.joinToString("\n") { log ->
                "${log.type.name}: ${log.message}"
            }
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
            }
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(
                Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        binding.btnAnalytic.setOnClickListener {
            currentSection = DebugSection.ANALYTICS
            refreshLogs()
        }

        binding.btnNetwork.setOnClickListener {
            currentSection = DebugSection.NETWORK
            refreshLogs()
        }

        binding.btnAds.setOnClickListener {
            currentSection = DebugSection.ADS
            refreshLogs()
        }

        binding.edtFilter.doOnTextChanged { text, _, _, _ ->
            filterFlow.value = text?.toString()?.trim().orEmpty()
        }

        this.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    dX = v.x - event.rawX
                    dY = v.y - event.rawY
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val parentView = v.parent as View
                    val parentWidth = parentView.width
                    val parentHeight = parentView.height

                    var newX = event.rawX + dX
                    var newY = event.rawY + dY

                    // Keeps the view inside its parent. For example, a 400-wide view in a
                    // 1080-wide parent gets x in 0..680. coerceAtLeast(0f) stops the upper bound
                    // going negative when the view is wider than the parent, which would make
                    // coerceIn throw.
                    newX = newX.coerceIn(0f, (parentWidth - v.width).toFloat().coerceAtLeast(0f))

                    newY = newY.coerceIn(0f, (parentHeight - v.height).toFloat().coerceAtLeast(0f))

                    // A zero-duration animation moves the view at once.
                    v.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start()
                    true
                }

                MotionEvent.ACTION_UP -> true

                else -> false
            }
        }
    }

    var visible = false

    private var savedWidth: Int = 0
    private var savedHeight: Int = 0

    private var isMinimized = false
    private var hasSavedSize = false

    private fun setMinimized(minimized: Boolean) {
        isMinimized = minimized
        // With no layout params yet, the flag is updated but the view's size, colours and logs are
        // left alone.
        val lp = layoutParams ?: return
        if (isMinimized) {
            binding.content.visibility = View.GONE
            binding.collapseExpandButton.text = "Expand"

            if (!hasSavedSize) {
                savedWidth = lp.width
                savedHeight = lp.height
                hasSavedSize = true
            }
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundColor(Color.argb(200, 63, 81, 181))
        } else {
            binding.content.visibility = View.VISIBLE
            binding.collapseExpandButton.text = "Collapse"
            if (hasSavedSize) {
                lp.width = savedWidth
                lp.height = savedHeight
                hasSavedSize = false
            }
            setBackgroundColor(Color.argb(200, 0, 0, 0))
            refreshLogs()
        }
        // Reassigning layoutParams requests a new layout with the changed size.
        layoutParams = lp
    }

    fun show() {
        visibility = VISIBLE
        visible = true
        setMinimized(false)
        // Covers the case where setMinimized returned early without refreshing because
        // layoutParams was null.
        if (!isMinimized) refreshLogs()
    }


    fun refreshLogs() {
        val dataManager = PremiumHelper.getInstance().debugDataManager
        val all: List<LogEntry> = when (currentSection) {
            DebugSection.ANALYTICS -> dataManager.logs.filter { it.type == LogEntryType.ANALYTICS }.toList()
            DebugSection.NETWORK -> dataManager.logs.filter { it.type == LogEntryType.NETWORK }.toList()
            DebugSection.ADS -> dataManager.logs.filter { it.type == LogEntryType.ADS }.toList()
        }
        // Reads the field directly rather than filterFlow. The match is case-sensitive, and an
        // empty query keeps every entry.
        val query = binding.edtFilter.text.toString().trim()
        val filtered = all.filter {
            it.message.contains(query)
        }
        logAdapter.submitList(filtered)
        // Posted so the scroll runs after the list has been submitted to the RecyclerView.
        binding.logsList.post {
            binding.logsList.scrollToPosition(logAdapter.itemCount - 1)
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope?.launch {
            // collectLatest drops an unfinished refresh when newer text arrives. Writing back the
            // trimmed value equals the current one, so it emits nothing new.
            filterFlow.asStateFlow().distinctUntilChanged().map { it.trim() }.collectLatest {
                filterFlow.value = it.trim()
                refreshLogs()
            }
        }
        debugDataManager?.addListener(this)
        if (!isMinimized) refreshLogs()
    }

    override fun onDetachedFromWindow() {
        scope?.cancel()
        scope = null
        debugDataManager?.removeListener(this)
        super.onDetachedFromWindow()
    }

    companion object {
        private val DEFAULT_MODE = DebugSection.ANALYTICS
    }

    /**
     * Posting runs the refresh on the main thread whichever thread reports the change.
     */
    override fun onDataChanged() {
        post {
            refreshLogs()
        }
    }
}
