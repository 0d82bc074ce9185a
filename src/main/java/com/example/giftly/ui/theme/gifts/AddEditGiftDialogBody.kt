/*
 * Builds the body of a dialog for adding or editing a gift: a header with a close button and
 * title, then a scrollable form with name, link, notes and price fields and a grid of toggleable
 * hashtag chips. Every field reads from and writes straight back to a MutableState passed in by
 * the caller, so the caller owns the form values and sees each edit as it happens. Only the name
 * field is marked required; its error look follows showErrorState, which any edit to the name
 * resets to false. Hashtag selection is kept as a set of tag names that each chip tap toggles.
 */
package com.example.giftly.ui.theme.gifts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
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
import com.example.giftly.data.Gift
import com.example.giftly.ui.theme.GiftlyBeige
import com.example.giftly.ui.theme.GiftlyBlue

/**
 * Holds the dialog's callbacks and the caller's state holders; a null gift means the dialog is
 * adding rather than editing, which only changes the title text here.
 */
internal class AddEditGiftDialogBody(
    private val onDismiss: () -> Unit,
    private val gift: Gift?,
    private val focusManager: FocusManager,
    private val nameState: MutableState<String>,
    private val showErrorState: MutableState<Boolean>,
    private val linkState: MutableState<String>,
    private val notesState: MutableState<String>,
    private val priceState: MutableState<String>,
    private val selectedHashtagsState: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Reading each .value during composition subscribes this body to those states, so any
        // write from the fields below, or from the caller, recomposes the form with the new
        // values.
        val name = nameState.value
        val showError = showErrorState.value
        val link = linkState.value
        val notes = notesState.value
        val price = priceState.value
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The Box overlays the two children: the close button pinned at the top-left and the
            // title centred across the full width, so the title stays centred regardless of the
            // button's size.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier.fillMaxWidth()
            ) {
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .size(32.dp),
                    content = {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                )

                // Picks the heading from whether a gift was passed in: null shows the add text,
                // any gift shows the edit text.
                Text(
                    text = if (gift == null) "add a gift" else "edit gift",
                    color = GiftlyBlue,
                    style = MaterialTheme.typography.headlineSmall,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // weight(1f, fill = false) lets this column take at most the height left under the
            // header, so a tall form scrolls inside it instead of pushing the header away, while a
            // short form only takes the height it needs.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f, fill = false)
                    .padding(bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Label and asterisk are separate Texts in a Row so the required marker sits right
                // after the label.
                Row {
                    Text(
                        text = "gift",
                        color = GiftlyBlue,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = "*",
                        color = GiftlyBlue,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // Each change stores the new text and clears the error flag, so a red border set
                // by the caller disappears as soon as the user starts typing.
                OutlinedTextField(
                    value = name,
                    onValueChange = { value: String ->
                        nameState.value = value
                        showErrorState.value = false
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    isError = showError,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(
                        onNext = {
                            focusManager.moveFocus(FocusDirection.Down)
                        }
                    ),
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = if (showError) Color.Red else GiftlyBlue,
                        unfocusedBorderColor = if (showError) Color.Red else GiftlyBeige,
                        errorBorderColor = Color.Red,
                        focusedContainerColor = GiftlyBeige,
                        unfocusedContainerColor = GiftlyBeige,
                        errorContainerColor = GiftlyBeige
                    )
                )
                Text(
                    text = "link",
                    color = GiftlyBlue,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Unlike the name field, no keyboard options are set, so the keyboard's action key
                // here does not move focus on.
                OutlinedTextField(
                    value = link,
                    onValueChange = { value: String -> linkState.value = value },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = GiftlyBlue,
                        unfocusedBorderColor = GiftlyBeige,
                        focusedContainerColor = GiftlyBeige,
                        unfocusedContainerColor = GiftlyBeige
                    )
                )
                Text(
                    text = "notes",
                    color = GiftlyBlue,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Notes has no fixed height and is not single-line, so it starts at two lines and
                // grows as text is added.
                OutlinedTextField(
                    value = notes,
                    onValueChange = { value: String -> notesState.value = value },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = false,
                    minLines = 2,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = GiftlyBlue,
                        unfocusedBorderColor = GiftlyBeige,
                        focusedContainerColor = GiftlyBeige,
                        unfocusedContainerColor = GiftlyBeige
                    )
                )
                Text(
                    text = "price",
                    color = GiftlyBlue,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Price is kept as the raw typed string with no filtering, so any text, including
                // letters or an empty value, ends up in priceState.
                OutlinedTextField(
                    value = price,
                    onValueChange = { value: String -> priceState.value = value },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = GiftlyBlue,
                        unfocusedBorderColor = GiftlyBeige,
                        focusedContainerColor = GiftlyBeige,
                        unfocusedContainerColor = GiftlyBeige
                    )
                )
                Text(
                    text = "hashtags",
                    color = GiftlyBlue,
                    style = MaterialTheme.typography.bodyMedium
                )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Two fixed rows of tag names, three in the first and two in the second, laid
                    // out as a grid of equal-width chips.
                    listOf<List<String>>(
                        listOf("christmas", "birthday", "easter"),
                        listOf("wedding", "forfun")
                    ).forEach { tags ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Every chip gets weight(1f), so chips in a row split its width
                            // evenly; in the first row each of the three chips takes a third of
                            // the width after the 6dp gaps.
                            tags.forEach { name ->
                                HashtagChip(name, Modifier.weight(1f))
                            }
                            // fills the missing slot so the chips of the shorter row keep the same width
                            if (tags.size < 3) {
                                // With two chips and this spacer, each second-row chip also gets a
                                // third of the row, matching the first row.
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Declared on RowScope so it can only be called inside a Row, where the weight modifier that
     * the caller passes in is valid.
     */
    @Composable
    private fun RowScope.HashtagChip(name: String, modifier: Modifier) {
        // A chip is shown as selected when its name is in the shared set, so selection survives
        // recomposition and is visible to the caller.
        val selected = selectedHashtagsState.value.contains(name)
        Surface(
            modifier = modifier.clickable {
                // Copies the set, toggles the name and assigns a new set; assigning a new value is
                // what notifies the state, while changing the old set in place would not
                // recompose. For example, with {"birthday"} a tap on birthday makes add return
                // false, so it is removed and the result is an empty set, while a tap on easter
                // gives {"birthday", "easter"}.
                val updated = selectedHashtagsState.value.toMutableSet()
                if (!updated.add(name)) updated.remove(name)
                selectedHashtagsState.value = updated
            },
            shape = RoundedCornerShape(20.dp),
            color = if (selected) GiftlyBeige else Color.Transparent
        ) {
            // The tag name is shown exactly as stored in the row lists, with no prefix added.
            Text(name)
        }
    }
}
