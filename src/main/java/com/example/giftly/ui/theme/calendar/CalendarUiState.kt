/*
 * Holds the calendar screen's full event list and its first three upcoming events.
 */
package com.example.giftly.ui.theme.calendar

import com.example.giftly.data.CalendarEvent

data class CalendarUiState(
    val allEvents: List<CalendarEvent> = emptyList(),
    val nextThreeEvents: List<CalendarEvent> = emptyList()
)
