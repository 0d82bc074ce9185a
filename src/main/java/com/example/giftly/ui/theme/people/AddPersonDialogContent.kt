/*
 * Builds the "add a person" form body as a Compose UI, with a header row holding a back button and
 * title above a scrollable column of first name, last name, birthday, notes and photo inputs. The
 * class keeps no state of its own: every value it shows or edits lives in a MutableState passed in
 * by the caller, so each edit here recomposes whatever else reads the same state. The date and
 * photo controls do not pick values themselves; they only raise showDatePicker or start
 * imagePickerLauncher, and show whatever birthDate and photoUri hold on the next composition.
 */
package com.example.giftly.ui.theme.people

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.example.giftly.R
import com.example.giftly.ui.theme.GiftlyBeige
import com.example.giftly.ui.theme.GiftlyBlue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Receives callbacks, the focus manager, the picker launcher and all form state from its creator,
 * so the same state can be read again when the form is saved or closed. Nothing here checks the
 * fields or writes a result.
 */
internal class AddPersonDialogContent(
    private val onDismiss: () -> Unit,
    private val focusManager: FocusManager,
    private val imagePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val firstName: MutableState<String>,
    private val showError: MutableState<Boolean>,
    private val lastName: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>,
    private val birthDate: MutableState<Long?>,
    private val notes: MutableState<String>,
    private val photoUri: MutableState<String?>,
) {
    /**
     * Being an operator invoke, an instance is called like a composable function. The columnScope
     * parameter is not read in the body.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The outer column has two children: the fixed header and the scrollable body below it.
        Column(
            modifier = Modifier.padding(20.dp)
        ) {
            // Заголовок
            Box(modifier = Modifier.fillMaxWidth()) {
                // Only calls onDismiss. It does not clear any of the state passed in, so the typed
                // values stay in place unless the caller resets them.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .size(32.dp)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_back),
                        contentDescription = "Cancel",
                        modifier = Modifier.size(32.dp)
                    )
                }

                // The box centers the title on its own, so it stays centered whatever width the
                // back button takes at the start edge.
                Text(
                    "add a person",
                    style = MaterialTheme.typography.headlineSmall,
                    color = GiftlyBlue,
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            // The inner column's weight comes from the outer Column's scope. With fill = false it
            // takes only as much height as its content needs, up to the space left under the
            // header. Long content then scrolls inside it while the header stays fixed.
            Spacer(modifier = Modifier.height(12.dp))
            // Прокручиваемый контент
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .weight(1f, fill = false)
                    .padding(bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Имя
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The label and the "*" are two Text items in a Row, so they sit side by side
                    // with no gap between them.
                    Text(
                        text = "first name",
                        style = MaterialTheme.typography.bodyMedium,
                        color = GiftlyBlue,
                    )
                    Text(
                        "*",
                        style = MaterialTheme.typography.bodyMedium,
                        color = GiftlyBlue,
                    )
                }
                // Any edit also sets showError back to false, so the red error state goes away as
                // soon as the user types. Nothing in this class sets it to true. The Next IME
                // action moves focus down to the following focusable field, which here is the last
                // name field.
                OutlinedTextField(
                    value = firstName.value,
                    onValueChange = {
                        firstName.value = it
                        showError.value = false
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    singleLine = true,
                    isError = showError.value,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(
                        onNext = { focusManager.moveFocus(FocusDirection.Down) }
                    ),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = GiftlyBeige,
                        unfocusedContainerColor = GiftlyBeige,
                        errorContainerColor = GiftlyBeige,
                        focusedBorderColor = if (showError.value) Color.Red else GiftlyBlue,
                        unfocusedBorderColor = if (showError.value) Color.Red else GiftlyBeige,
                        errorBorderColor = Color.Red
                    ),
                    shape = RoundedCornerShape(14.dp),
                )
                // Фамилия
                Text(
                    text ="last name",
                    style = MaterialTheme.typography.bodyMedium,
                    color = GiftlyBlue,
                )
                // This field sets no singleLine or IME action. It takes no part in the error
                // state, so its borders are only blue when focused and beige otherwise.
                OutlinedTextField(
                    value = lastName.value,
                    onValueChange = { lastName.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = GiftlyBeige,
                        unfocusedContainerColor = GiftlyBeige,
                        focusedBorderColor = GiftlyBlue,
                        unfocusedBorderColor = GiftlyBeige
                    ),
                    shape = RoundedCornerShape(14.dp),
                )
                // День рождения
                Text(text = "birthday",                     style = MaterialTheme.typography.bodyMedium,
                    color = GiftlyBlue,)
                // Tapping only sets showDatePicker to true. This content never reads that flag or
                // writes birthDate. The beige border matches the container, so the button looks
                // like the text fields around it.
                OutlinedButton(
                    onClick = { showDatePicker.value = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = GiftlyBeige),
                    border = BorderStroke(1.dp, GiftlyBeige)

                ) {
                    // A null birthDate means no date is chosen yet, and the else branch then shows
                    // the DD/MM/YYYY placeholder.
                    if (birthDate.value != null) {
                        // A new formatter is built on every recomposition. It uses the default
                        // locale and the default time zone, so the shown day depends on the device
                        // zone. For example, 0L formats as 01/01/1970 in a UTC zone.
                        val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                        Text(
                            text = formatter.format(Date(birthDate.value!!)),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }

                    else {
                        // The placeholder is plain text in the same style, so a chosen date and
                        // the placeholder take the same space.
                        Text("DD/MM/YYYY", style = MaterialTheme.typography.bodyMedium)
                    }
                }

                // Заметки
                Text(
                    text = "notes",
                    style = MaterialTheme.typography.bodyMedium,
                    color = GiftlyBlue,
                )
                // This field has no fixed height and no singleLine, so minLines = 2 sets its
                // starting size and it grows as more lines are typed.
                OutlinedTextField(
                    value = notes.value,
                    onValueChange = { notes.value = it },
                    modifier = Modifier
                        .fillMaxWidth(),
                    minLines = 2,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = GiftlyBeige,
                        unfocusedContainerColor = GiftlyBeige,
                        focusedBorderColor = GiftlyBlue,
                        unfocusedBorderColor = GiftlyBeige
                    ),
                )
                // Фото
                Text(
                    text ="photo",
                    style = MaterialTheme.typography.bodyMedium,
                    color = GiftlyBlue,
                )
                // A non-null photoUri shows a preview with remove and change buttons. Null shows
                // the add button instead, and switching between the two happens only through
                // recomposition.
                if (photoUri.value != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(150.dp)
                            .clip(RoundedCornerShape(12.dp))
                    ) {
                        // Coil loads the URI string in the background and recomposes when the
                        // image is ready. Crop fills the 150dp box and cuts off the overflow, and
                        // the parent clip rounds the corners.
                        Image(
                            painter = rememberAsyncImagePainter(photoUri.value),
                            contentDescription = "Selected photo",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        Row(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(4.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Setting photoUri to null is all it takes to go back to the add
                            // button on the next composition. It does not touch the picked file
                            // itself.
                            IconButton(
                                onClick = {
                                    photoUri.value = null
                                },
                                modifier = Modifier.size(36.dp)
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_close),
                                    contentDescription = "Remove photo",
                                    modifier = Modifier.size(36.dp)
                                )
                            }

                            // Второе: кнопка "Заменить фото"
                            IconButton(
                                onClick = {
                                    imagePickerLauncher.launch(arrayOf("image/*"))
                                },
                                modifier = Modifier.size(36.dp)
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_pencil),
                                    contentDescription = "Change photo",
                                    modifier = Modifier.size(36.dp)
                                )
                            }
                        }
                    }
                } else {
                    OutlinedButton(
                        onClick = { imagePickerLauncher.launch(arrayOf("image/*")) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = GiftlyBeige),
                        border = BorderStroke(1.dp, GiftlyBeige)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_plus),
                            contentDescription = "add photo",
                            modifier = Modifier.size(24.dp),
                        )
                    }
                }
            }

        }
    }
}
