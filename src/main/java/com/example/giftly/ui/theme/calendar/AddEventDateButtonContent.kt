/*
 * Draws the inside of a date-picker button laid out in a row: a blue calendar icon, an 8 dp gap,
 * and then the chosen date as day/month/year, or the prompt "Select Date" while the caller's state
 * holds null.
 */
package com.example.giftly.ui.theme.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.giftly.ui.theme.GiftlyBlue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun RowScope.AddEventDateButtonContent(selectedDate: MutableState<Long?>) {
    Icon(Icons.Default.DateRange, contentDescription = "Select date", tint = GiftlyBlue)
    Spacer(Modifier.width(8.dp))
    Text(text = selectedDate.value?.let {
        // The Long is read as epoch milliseconds, and SimpleDateFormat uses the device's default
        // time zone, so the day shown follows that zone.
        SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(it))
    } ?: "Select Date", color = GiftlyBlue)
}
