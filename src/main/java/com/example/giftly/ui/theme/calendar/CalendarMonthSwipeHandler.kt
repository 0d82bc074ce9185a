/*
 * Turns horizontal drags into month navigation for a calendar. A leftward drag of more than 100 px
 * moves the shared selected month forward by one, and a rightward one moves it back. Both states
 * belong to the caller. lastSwipeTime throttles changes across gestures. The month is replaced
 * with a new Calendar rather than changed in place.
 */
package com.example.giftly.ui.theme.calendar

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import java.util.Calendar

internal class CalendarMonthSwipeHandler(
    private val lastSwipeTime: MutableState<Long>,
    private val selectedMonth: MutableState<Calendar>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        var dragTotal = 0f
        detectHorizontalDragGestures(
            onDragStart = { dragTotal = 0f },
            onDragEnd = { },
            onHorizontalDrag = { change, dragAmount ->
                dragTotal += dragAmount
                val currentTime = System.currentTimeMillis()
                // At most one month change per 500 ms
                if (currentTime - lastSwipeTime.value > 500) {
                    // dragTotal is the horizontal drag in px since the gesture began or the month
                    // last changed. Left past 100 goes forward a month, right past 100 goes back;
                    // smaller moves aren't consumed.
                    if (dragTotal < -100) {
                        change.consume()
                        // Cloning before add() gives the state a new object, so Compose sees a
                        // changed value. Mutating the held Calendar would leave it equal to
                        // itself, and recomposition would be skipped.
                        val newCalendar = selectedMonth.value.clone() as Calendar
                        newCalendar.add(Calendar.MONTH, 1)
                        selectedMonth.value = newCalendar
                        lastSwipeTime.value = currentTime
                        // Resetting lets one long drag step several months, each needing another
                        // 100 px after the wait. For example, 250 px left in one slow drag gives
                        // two steps.
                        dragTotal = 0f
                    }
                    else if (dragTotal > 100) {
                        change.consume()
                        val newCalendar = selectedMonth.value.clone() as Calendar
                        newCalendar.add(Calendar.MONTH, -1)
                        selectedMonth.value = newCalendar
                        lastSwipeTime.value = currentTime
                        dragTotal = 0f
                    }
                }
            }
        )
    }
}
