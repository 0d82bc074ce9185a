/*
 * Fills a date button with a blue calendar icon, an 8dp gap, and a label that shows either the
 * selected date or "Select Date" when none is set. As a private RowScope extension, it can only be
 * called inside a Row in this file.
 */
package com.example.giftly.ui.theme.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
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
private fun RowScope.SelectedDateButtonContent(selectedDate: MutableState<Long?>) {
    Icon(
        Icons.Default.DateRange,
        contentDescription = "Select date",
        tint = GiftlyBlue
    )
    Spacer(Modifier.width(8.dp))
    Text(
        selectedDate.value?.let {
            // The stored value is epoch milliseconds, formatted in the default time zone; for
            // example, 0 shows as 01/01/1970 under UTC.
            SimpleDateFormat(
                "dd/MM/yyyy",
                Locale.getDefault()
            ).format(Date(it))
        } ?: "Select Date",
        color = GiftlyBlue
    )
}
