/*
 * Renders the selection field and its menu for choosing a person. As an extension on
 * ExposedDropdownMenuBoxScope, it must be called inside an ExposedDropdownMenuBox, which supplies
 * menuAnchor and ExposedDropdownMenu. All three MutableState holders belong to the caller: this
 * code reads them to draw, and writes them only on a menu choice or a menu dismissal.
 */
package com.example.giftly.ui.theme.people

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.giftly.data.Person
import com.example.giftly.ui.theme.GiftlyBeige
import com.example.giftly.ui.theme.GiftlyBlue

/**
 * Read-only field showing the chosen person, with a menu of all people under it. Choosing one
 * clears the person error and closes the menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.PersonDropdownItems(
    selectedPerson: MutableState<Person?>,
    showPersonError: MutableState<Boolean>,
    expanded: MutableState<Boolean>,
    people: List<Person>
) {
    // Shows the first name, then a space and the last name when there is one, or an empty string
    // when nothing is selected; input is ignored because the field is read-only and onValueChange
    // does nothing.
    OutlinedTextField(
        value = selectedPerson.value?.let { "${it.firstName}${it.lastName?.let { last -> " $last" } ?: ""}" } ?: "",
        onValueChange = {},
        readOnly = true,
        isError = showPersonError.value,
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .menuAnchor(),
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
        colors = OutlinedTextFieldDefaults.colors(
            unfocusedBorderColor = GiftlyBeige,
            focusedBorderColor = GiftlyBlue,
            errorBorderColor = Color.Red,
            unfocusedContainerColor = GiftlyBeige,
            focusedContainerColor = GiftlyBeige,
            errorContainerColor = GiftlyBeige
        ),
        shape = RoundedCornerShape(14.dp),
        singleLine = true
    )
    // Dismissing closes the menu without touching the selection or the error.
    ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
        // One item per person in list order; with an empty list the menu opens with no items.
        people.forEach { person ->
            DropdownMenuItem(
                text = { Text("${person.firstName}${person.lastName?.let { " $it" } ?: ""}") },
                onClick = {
                    selectedPerson.value = person
                    showPersonError.value = false
                    expanded.value = false
                }
            )
        }
    }
}
