/*
 * Holds whether scrolling is active, plus the current and last stopped positions.
 */
package com.evritec.composeremote

data class ScrollStopDetectorState(
    val isScrolling: Boolean,
    val currentPosition: Int,
    val stoppedPosition: Int,
)
