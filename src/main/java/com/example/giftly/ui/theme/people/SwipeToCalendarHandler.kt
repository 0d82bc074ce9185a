package com.example.giftly.ui.theme.people

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class SwipeToCalendarHandler(
    val onSwipeToCalendar: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Every drag event is consumed, so enclosing scrollables do not also move. The drag is
        // summed over the gesture, and the callback runs once per gesture.
        var dragTotal = 0f
        var swiped = false
        detectHorizontalDragGestures(
            onDragStart = { dragTotal = 0f; swiped = false },
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                dragTotal += dragAmount
                // A leftward drag beyond the threshold switches to the calendar
                if (!swiped && dragTotal < -50.0f) {
                    swiped = true
                    onSwipeToCalendar()
                }
            }
        )
    }
}
