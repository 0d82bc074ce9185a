/*
 * Fills a birthday-picker button row with a calendar icon, an 8 dp gap and a label, all tinted
 * GiftlyBlue. The label reads the caller's birthDate state each time it composes, so storing a new
 * millisecond value there redraws it, and a null value shows a prompt instead of a date.
 */
package com.example.giftly.ui.theme.people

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

internal class BirthdayButtonContent(
    val birthDate: MutableState<Long?>
) {
    @Composable
    fun invoke(
        scope: RowScope
    ) {
        Icon(
            Icons.Default.DateRange,
            contentDescription = "Select birthday",
            tint = GiftlyBlue,
            modifier = Modifier
        )
        Spacer(Modifier.width(8.dp))
        // The date is formatted in the device's default time zone, so the day shown can shift with
        // it; e.g. a value at noon on 5 March 2000 renders as 05/03/2000. The !! relies on the
        // null check just before it.
        Text(
            text = if (birthDate.value != null) SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(
                Date(
                    birthDate.value!!
                )
            ) else "Select Birthday",
            color = GiftlyBlue,
            modifier = Modifier
        )
    }
}
