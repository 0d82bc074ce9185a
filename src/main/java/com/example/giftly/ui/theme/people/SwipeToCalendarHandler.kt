package com.example.giftly.ui.theme.people

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class SwipeToCalendarHandler(
    val onSwipeToCalendar: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Every drag event is consumed, so enclosing scrollables do not also move; one long swipe
        // can call the callback several times.
        detectHorizontalDragGestures(
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                // A leftward drag beyond the threshold switches to the calendar
                if (dragAmount < -50.0f) {
                    onSwipeToCalendar()
                }
            }
        )
    }
}
