/*
 * Calls a navigation callback when the user drags rightward; every drag change is consumed, so
 * other pointer handlers see it as already used.
 */
package com.example.giftly.ui.theme.calendar

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class CalendarSwipeToPeopleHandler(
    private val onSwipeToPeople: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // A gesture whose drag sums to over 50 px rightward calls onSwipeToPeople, once.
        var dragTotal = 0f
        var swiped = false
        detectHorizontalDragGestures(
            onDragStart = { dragTotal = 0f; swiped = false },
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                dragTotal += dragAmount
                if (!swiped && dragTotal > 50) {
                    // The flag stops further movement in the same gesture from calling again, and
                    // onDragStart clears it for the next gesture.
                    swiped = true
                    onSwipeToPeople()
                }
            }
        )
    }
}
