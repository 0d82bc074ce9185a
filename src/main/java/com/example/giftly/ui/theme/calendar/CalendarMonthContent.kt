/*
 * Draws one month of a calendar: a header with previous and next arrows around the month title,
 * then a grid of days fed by the current event list. The header arrows replace the shared
 * selected-month state, and that change drives the title and grid on the next recomposition. A day
 * tap filters the events for that date. If any match, it opens a dialog listing them; if none do,
 * it records the date and opens an add-event dialog. All of this goes through the mutable state
 * holders the class receives, which the caller owns and reads.
 */
package com.example.giftly.ui.theme.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.giftly.data.CalendarEvent
import com.example.giftly.ui.theme.GiftlyBlue

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CalendarMonthContent(
    private val uiState: State<CalendarUiState>,
    private val selectedMonth: MutableState<Calendar>,
    private val selectedDayEvents: MutableState<List<CalendarEvent>>,
    private val showDayEventsDialog: MutableState<Boolean>,
    private val selectedDayForNewEvent: MutableState<Triple<Int, Int, Int>?>,
    private val showAddEventDialog: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = {
                        val newDate = selectedMonth.value.clone() as Calendar
                        newDate.add(Calendar.MONTH, -1)
                        selectedMonth.value = newDate
                    }
                ) {
                    Icon(Icons.Filled.KeyboardArrowLeft, contentDescription = "Previous month")
                }
                Text(
                    text = SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(selectedMonth.value.time),
                    color = GiftlyBlue,
                    style = MaterialTheme.typography.titleMedium
                )
                IconButton(
                    onClick = {
                        val newDate = selectedMonth.value.clone() as Calendar
                        newDate.add(Calendar.MONTH, 1)
                        selectedMonth.value = newDate
                    }
                ) {
                    Icon(Icons.Filled.KeyboardArrowRight, contentDescription = "Next month")
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            val month = selectedMonth.value
            // This snapshot feeds only the grid; the click handler re-reads the state so it
            // filters whatever events exist when the tap happens.
            val events = uiState.value.allEvents
            // This month parameter shadows the outer one and is compared with Calendar.MONTH, so
            // it must be zero-based (January is 0).
            val onDayClick: (Int, Int, Int) -> Unit = { year, month, day ->
                val dayEvents = uiState.value.allEvents.filter {
                    // Event dates are epoch millis read in the device's default time zone, so an
                    // event near midnight can fall on a neighbouring day.
                    val calendar = Calendar.getInstance().apply {
                        timeInMillis = it.date
                    }
                    val hasPersonId = it.personId != null
                    val eventDay = calendar.get(Calendar.DAY_OF_MONTH)
                    val eventMonth = calendar.get(Calendar.MONTH)
                    val eventYear = calendar.get(Calendar.YEAR)
                    // Person events match on day and month only; other events also need the same year.
                    (hasPersonId && eventDay == day && eventMonth == month) ||
                    (!hasPersonId && eventDay == day && eventMonth == month && eventYear == year)
                }
                if (dayEvents.isNotEmpty()) {
                    selectedDayEvents.value = dayEvents
                    showDayEventsDialog.value = true
                } else {
                    // The tapped date is stored before the dialog flag is raised, so the add
                    // dialog can prefill it.
                    selectedDayForNewEvent.value = Triple(year, month, day)
                    showAddEventDialog.value = true
                }
            }
            CalendarGrid(month, events, onDayClick)
        }
    }
}
