/*
 * Shows a calendar icon, an 8 dp gap and a label in a Row, where the label is the date in
 * birthDate or a prompt while it is null.
 */
package com.example.giftly.ui.theme.gifts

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

class BirthdayLabel(private val birthDate: MutableState<Long?>) {

    /**
     * As a RowScope extension, this can only be called inside a Row's content lambda.
     */
    @Composable
    operator fun RowScope.invoke() {
        Icon(
            imageVector = Icons.Default.DateRange,
            contentDescription = "Select birthday",
            tint = GiftlyBlue
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = birthDate.value?.let {
                // The Long is read as epoch milliseconds and formatted in the device's default
                // time zone.
                SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(it))
            } ?: "Select Birthday",
            color = GiftlyBlue
        )
    }
}
