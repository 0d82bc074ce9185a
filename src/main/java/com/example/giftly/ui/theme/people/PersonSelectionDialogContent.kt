/*
 * Renders the body of a dialog for adding a gift. It shows a header with a close button and a
 * title, then a scrollable form with fields for the gift name, a person dropdown, link, notes,
 * price and hashtag chips. The class holds no state of its own: every editable value is a
 * MutableState passed in by the caller, so typing and tapping write straight into the caller's
 * state, and the caller reads them back from there. Nothing here sets an error flag to true;
 * typing a name clears showError, and showPersonError is only handed on to PersonDropdownItems.
 */
package com.example.giftly.ui.theme.people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.example.giftly.data.Person
import com.example.giftly.ui.theme.GiftlyBeige
import com.example.giftly.ui.theme.GiftlyBlue
import com.example.giftly.ui.theme.White

/**
 * Blue is used for the title, the field labels and the close icon; white fills the dropdown box
 * behind the person picker.
 */
private object PersonSelectionDialogColors {
    var Primary = GiftlyBlue
    var Background = White
}

/**
 * FormItemSpacing is the gap between consecutive labels and fields in the scrolling form, and
 * ContentPadding is the inset around the whole dialog body.
 */
private object PersonSelectionDialogSpacing {
    var FormItemSpacing = 6.dp
    var ContentPadding = 20.dp
}

/**
 * Reading a MutableState's value during composition subscribes to it, so a change made by the
 * caller or by another field recomposes only the parts that read that state. The dropdown lists
 * the people passed in.
 */
internal class PersonSelectionDialogContent(
    private val onDismiss: () -> Unit,
    private val focusManager: androidx.compose.ui.focus.FocusManager,
    private val name: MutableState<String>,
    private val showError: MutableState<Boolean>,
    private val expanded: MutableState<Boolean>,
    private val selectedPerson: MutableState<Person?>,
    private val showPersonError: MutableState<Boolean>,
    private val people: List<Person>,
    private val link: MutableState<String>,
    private val notes: MutableState<String>,
    private val price: MutableState<String>,
    private val selectedHashtags: MutableState<Set<String>>
) {
    /**
     * Because this is a ColumnScope extension, it can only be called from inside a Column's
     * content. The opt-in is required by ExposedDropdownMenuBox.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun ColumnScope.invoke() {
        // ContentPadding applies to the header and the form together, and they are stacked from
        // the top.
        Column(
            modifier = Modifier
                .padding(PersonSelectionDialogSpacing.ContentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The full-width Box lets the close button stay at the left edge while the title is
            // centred across the whole width, independent of the button's size.
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // Tapping calls onDismiss and does not reset any field here, so whatever was typed
                // remains in the caller's states.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .size(32.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "close",
                        tint = PersonSelectionDialogColors.Primary
                    )
                }
                Text(
                    text = "add a gift",
                    style = MaterialTheme.typography.headlineSmall,
                    color =  PersonSelectionDialogColors.Primary,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // weight(1f, fill = false) lets this column shrink to the height left under the header
            // when the dialog is height-limited, and verticalScroll scrolls whatever no longer
            // fits. When everything fits, the column takes only its content height. The bottom
            // padding keeps the last chip row away from the dialog edge.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f, fill = false)
                    .padding(bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy( PersonSelectionDialogSpacing.FormItemSpacing),
                horizontalAlignment = Alignment.Start
            ) {
                // The asterisk next to the label marks the field as required. The label for the
                // person picker below uses the same pattern.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "gift",
                        style = MaterialTheme.typography.bodyMedium,
                        color = PersonSelectionDialogColors.Primary
                    )
                    Text("*", style = MaterialTheme.typography.bodyMedium, color =  PersonSelectionDialogColors.Primary)
                }
                // Each keystroke stores the text and clears showError, so a red error border
                // disappears as soon as the user edits the name. The Next IME action moves focus
                // down to the next focusable field. While showError is true, isError selects
                // errorBorderColor, and the red branches keep the border red in either focus
                // state.
                OutlinedTextField(
                    value = name.value,
                    onValueChange = {
                        name.value = it
                        showError.value = false
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    isError = showError.value,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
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
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "choose gift-list?",
                        style = MaterialTheme.typography.bodyMedium,
                        color = PersonSelectionDialogColors.Primary
                    )
                    Text("*", style = MaterialTheme.typography.bodyMedium, color =  PersonSelectionDialogColors.Primary)
                }
                // Each tap flips expanded. PersonDropdownItems runs inside this box's scope and
                // receives the same selectedPerson, showPersonError and expanded states, so it can
                // read and change the selection, the error flag and whether the menu is open.
                ExposedDropdownMenuBox(
                    expanded = expanded.value,
                    onExpandedChange = { expanded.value = !expanded.value },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background( PersonSelectionDialogColors.Background)
                ) {
                    PersonDropdownItems(
                        selectedPerson = selectedPerson,
                        showPersonError = showPersonError,
                        expanded = expanded,
                        people = people
                    )
                }
                Text("link", style = MaterialTheme.typography.bodyMedium, color =  PersonSelectionDialogColors.Primary)
                // The link is stored exactly as typed; nothing here validates it or marks an
                // error.
                OutlinedTextField(
                    value = link.value,
                    onValueChange = { link.value = it },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = GiftlyBeige,
                        unfocusedContainerColor = GiftlyBeige,
                        focusedBorderColor = GiftlyBlue,
                        unfocusedBorderColor = GiftlyBeige
                    )
                )
                Text("notes", style = MaterialTheme.typography.bodyMedium, color =  PersonSelectionDialogColors.Primary)
                // The notes field has no fixed height, unlike the single-line-sized fields. It
                // starts at two lines and grows with its content inside the scrolling column.
                OutlinedTextField(
                    value = notes.value,
                    onValueChange = { notes.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 2,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = GiftlyBeige,
                        unfocusedContainerColor = GiftlyBeige,
                        focusedBorderColor = GiftlyBlue,
                        unfocusedBorderColor = GiftlyBeige
                    )
                )
                Text(
                    text = "price",
                    style = MaterialTheme.typography.bodyMedium,
                    color = PersonSelectionDialogColors.Primary
                    )
                // The price is kept as raw text. Nothing here parses it as a number or sets a
                // numeric keyboard, so price.value can hold any string, including an empty one.
                OutlinedTextField(
                    value = price.value,
                    onValueChange = { price.value = it },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = GiftlyBeige,
                        unfocusedContainerColor = GiftlyBeige,
                        focusedBorderColor = GiftlyBlue,
                        unfocusedBorderColor = GiftlyBeige
                    )
                )
                Text(
                    text = "hashtags",
                    style = MaterialTheme.typography.bodyMedium,
                    color = PersonSelectionDialogColors.Primary
                )
                // The hashtag chips are laid out in two rows 8dp apart. Each chip has weight 1f,
                // so the chips in a row share its width equally.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The tag list is fixed. A chip's background is beige while its tag is in
                        // the set and transparent otherwise. For example, starting from
                        // {"birthday"}, tapping birthday gives {} and then tapping easter gives
                        // {"easter"}.
                        listOf("christmas", "birthday", "easter").forEach { tag ->
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        // toggles the tag in the current selection
                                        selectedHashtags.value =
                                            if (selectedHashtags.value.contains(tag))
                                                // Set minus and plus return new sets, and assigning
                                                // a new set to the state is what triggers
                                                // recomposition. Plus never creates a duplicate, and
                                                // minus on a missing tag leaves the set unchanged.
                                                selectedHashtags.value - tag
                                            else
                                                selectedHashtags.value + tag
                                    },
                                shape = RoundedCornerShape(18.dp),
                                color = if (selectedHashtags.value.contains(tag)) GiftlyBeige else Color.Transparent
                            ) {
                                // The chip shows the tag string as stored, with no prefix.
                                Text(tag)
                            }
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // This row repeats the first row's toggle logic for two more tags. The
                        // tags share the same set, so selections from both rows accumulate
                        // together.
                        listOf("wedding", "forfun").forEach { tag ->
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        // The tag is removed if present and added if absent, with
                                        // a new set assigned each time so the change is observed.
                                        selectedHashtags.value =
                                            if (selectedHashtags.value.contains(tag))
                                                selectedHashtags.value - tag
                                            else
                                                selectedHashtags.value + tag
                                    },
                                shape = RoundedCornerShape(20.dp),
                                color = if (selectedHashtags.value.contains(tag)) GiftlyBeige else Color.Transparent
                            ) {
                                // The label text is the same string that is stored in
                                // selectedHashtags.
                                Text(tag)
                            }
                        }
                        // This weighted Spacer fills the third slot, so wedding and forfun keep
                        // the same width as the three chips in the row above instead of stretching
                        // to half the row each.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
