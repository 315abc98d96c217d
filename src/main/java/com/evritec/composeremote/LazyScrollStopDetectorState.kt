package com.evritec.composeremote

/**
 * Immutable UI model describing the scroll state of a lazy list.
 *
 * It holds the position while scrolling and the position where scrolling stopped.
 *
 * @property isScrolling Indicates whether the list is currently scrolling.
 * @property currentIndex First visible index while scrolling.
 * @property currentOffset First visible item scroll offset while scrolling.
 * @property stoppedIndex First visible index when the list stopped scrolling.
 * @property stoppedOffset First visible item offset when the list stopped scrolling.
 */
data class LazyScrollStopDetectorState(
    val isScrolling: Boolean,
    val currentIndex: Int,
    val currentOffset: Int,
    val stoppedIndex: Int,
    val stoppedOffset: Int,
)
