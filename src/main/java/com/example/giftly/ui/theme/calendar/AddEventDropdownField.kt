/*
 * Shows a read-only field inside an exposed dropdown box that reads "Birthday" or "Event" from the
 * caller's isBirthday flag, with a menu offering both choices. The caller owns both states.
 * Picking an item sets the flag and closes the menu, while dismissing the menu only closes it. The
 * field ignores typing, so within this code the menu is the only way to change the choice.
 */
package com.example.giftly.ui.theme.calendar

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.giftly.ui.theme.GiftlyBeige
import com.example.giftly.ui.theme.GiftlyBlue

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.AddEventDropdownField(
    isBirthday: MutableState<Boolean>,
    expanded: MutableState<Boolean>
) {
    // menuAnchor ties the menu's position and toggling to this field, and it is only available on
    // the ExposedDropdownMenuBoxScope receiver, which is why this function is an extension on that
    // scope.
    OutlinedTextField(
        value = if (isBirthday.value) "Birthday" else "Event",
        onValueChange = {},
        readOnly = true,
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .menuAnchor(),
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
        colors = OutlinedTextFieldDefaults.colors(
            unfocusedBorderColor = GiftlyBeige,
            focusedBorderColor = GiftlyBlue,
            unfocusedContainerColor = GiftlyBeige,
            focusedContainerColor = GiftlyBeige
        ),
        shape = RoundedCornerShape(14.dp),
        singleLine = true
    )
    ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
        // Each item writes the flag first and then collapses the menu.
        DropdownMenuItem(text = { Text("Event") }, onClick = {
            isBirthday.value = false; expanded.value = false
        })
        DropdownMenuItem(text = { Text("Birthday") }, onClick = {
            isBirthday.value = true; expanded.value = false
        })
    }
}
