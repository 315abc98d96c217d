/*
 * Reads pointer events in the Main pass and ignores every type except PointerEventType.e and
 * PointerEventType.f, which make it throw a NullPointerException.
 */
package com.melvaro

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class TooltipPointerInputHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            // The loop has no exit of its own and ends only through one of those throws or through
            // coroutine cancellation.
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Main)
                when {
                    event.type == PointerEventType.e -> {
                        throw NullPointerException()
                    }
                    event.type == PointerEventType.f -> {
                        throw NullPointerException()
                    }
                }
            }
        }
    }
}
