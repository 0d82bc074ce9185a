package com.example.giftly.ui.theme.calendar

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class CalendarSwipeToPeopleHandler(
    private val onSwipeToPeople: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Each drag event above 50 px rightward calls onSwipeToPeople, so one long swipe may fire
        // it several times.
        detectHorizontalDragGestures(
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                if (dragAmount > 50) {
                    onSwipeToPeople()
                }
            }
        )
    }
}
