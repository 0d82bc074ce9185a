/*
 * Draws one calendar event as a row inside a column: a bold title that takes the spare width and,
 * for events that are not birthdays, edit and delete icon buttons. The buttons do not edit or
 * delete anything themselves. Each one writes the event into a state holder owned by the caller
 * (eventToEdit or showDeleteConfirmation) and sets showDayEventsDialog to false, and the caller's
 * composables react to those changes.
 */
package com.example.giftly.ui.theme.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.giftly.data.CalendarEvent

@Composable
fun ColumnScope.CalendarEventCardContent(
    event: CalendarEvent,
    isBirthday: Boolean,
    eventToEdit: MutableState<CalendarEvent?>,
    showDayEventsDialog: MutableState<Boolean>,
    showDeleteConfirmation: MutableState<CalendarEvent?>
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f measures the title after the button row, so a long title gets only the width
        // left over and cannot push the buttons out of the card.
        Text(
            event.title, modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Bold
        )
        // Birthdays cannot be edited or deleted from here
        if (!isBirthday) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The day dialog is closed in the same click, so the edit flow driven by
                // eventToEdit is not shown on top of it.
                IconButton(
                    onClick = { eventToEdit.value = event; showDayEventsDialog.value = false },
                    modifier = Modifier.size(32.dp)
                ) { Icon(Icons.Default.Edit, "Edit Event") }
                // Stores the event itself rather than a flag, so the confirmation step knows which
                // event to delete after the day dialog closes.
                IconButton(
                    onClick = { showDeleteConfirmation.value = event; showDayEventsDialog.value = false },
                    modifier = Modifier.size(32.dp)
                ) { Icon(Icons.Default.Delete, "Delete Event") }
            }
        }
    }
}
