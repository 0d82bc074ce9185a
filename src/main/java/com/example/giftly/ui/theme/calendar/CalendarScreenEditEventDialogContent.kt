/*
 * Renders the body of an edit-event dialog: a header with a back button and title, then a
 * scrollable form with a required name field and a date button. Every value shown comes from
 * MutableState holders supplied by the caller, so changes to them drive recomposition. Typing
 * writes the name and clears the error flag. Tapping the date button only raises showDatePicker.
 * The back button calls onDismiss.
 */
package com.example.giftly.ui.theme.calendar

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.example.giftly.ui.theme.GiftlyBeige
import com.example.giftly.ui.theme.GiftlyBlue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps no state of its own; each holder is read on every recomposition, so the fields always show
 * the caller's current values and writes here are visible to the caller.
 */
internal class CalendarScreenEditEventDialogContent(
    private val onDismiss: () -> Unit,
    private val focusManager: FocusManager,
    private val name: MutableState<String>,
    private val showError: MutableState<Boolean>,
    private val showDatePicker: MutableState<Boolean>,
    private val selectedDate: MutableState<Long>
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // A Box lets the back button and title overlap. Because the title is centered across
            // the full width, it stays centered however wide the button is.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .size(32.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "return",
                        tint = Color.Black
                    )
                }
                Text(
                    text = "edit event",
                    color = GiftlyBlue,
                    style = MaterialTheme.typography.headlineSmall,
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Within the outer Column, weight(1f, fill = false) lets the form shrink to the space
            // left and scroll when the content is too tall, without stretching it when the content
            // is short. The padding comes after verticalScroll, so the 40 dp bottom gap is part of
            // the scrolled content.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f, fill = false)
                    .padding(bottom = 40.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Row {
                    // The following asterisk marks the name as required.
                    Text(
                        text = "name",
                        color = GiftlyBlue,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = "*",
                        color = GiftlyBlue,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                OutlinedTextField(
                    value = name.value,
                    onValueChange = {
                        name.value = it
                        showError.value = false
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    isError = showError.value,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = {
                        focusManager.moveFocus(FocusDirection.Down)
                    }),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = GiftlyBeige,
                        unfocusedContainerColor = GiftlyBeige,
                        errorContainerColor = GiftlyBeige,
                        focusedBorderColor = if (showError.value) Color.Red else GiftlyBlue,
                        unfocusedBorderColor = if (showError.value) Color.Red else GiftlyBeige,
                        errorBorderColor = Color.Red
                    )
                )
                Text(
                    text = "date",
                    color = GiftlyBlue,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Only raises the flag. Showing the picker and writing selectedDate back are left
                // to whatever observes showDatePicker.
                OutlinedButton(
                    onClick = { showDatePicker.value = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = GiftlyBeige
                    ),
                    border = BorderStroke(1.dp, GiftlyBeige)
                ) {
                    Text(
                        text = if (selectedDate.value > 0) {
                            // A new formatter is built on each recomposition, using the device's
                            // default locale and time zone.
                            SimpleDateFormat(
                                "dd.MM.yyyy",
                                Locale.getDefault()
                            ).format(Date(selectedDate.value))
                        } else "selected",
                        color = GiftlyBlue
                    )
                }
            }
        }
    }
}
