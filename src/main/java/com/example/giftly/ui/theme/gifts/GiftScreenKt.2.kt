package com.example.giftly.ui.theme.gifts

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.example.giftly.data.Person
import com.example.giftly.ui.theme.GiftlyBeige
import com.example.giftly.ui.theme.GiftlyBlue
import com.example.giftly.ui.theme.White

// Edit-person dialog: its remembered form state, the photo picker,
// the card with the fields, the save button and the date picker.
@Composable
fun EditPersonDialog(
    person: Person,
    onDismiss: () -> Unit,
    onSave: (Person) -> Unit
) {
    // The states are remembered without keys, so they are seeded from person once. A new person
    // passed while the dialog stays shown does not reset the fields.
    val firstNameState = remember { mutableStateOf(person.firstName) }
    val lastNameState = remember { mutableStateOf(person.lastName ?: "") }
    val notesState = remember { mutableStateOf(person.notes ?: "") }
    val birthDate = remember { mutableStateOf(person.birthDate) }
    val photoUri = remember { mutableStateOf(person.photoUri) }

    val showDatePicker = remember { mutableStateOf(false) }
    val showError = remember { mutableStateOf(false) }
    // The picker state is seeded from birthDate on the first composition only. After that,
    // birthDate follows the picker only when its check button is pressed.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = birthDate.value
    )

    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    val imagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            try {
                // OpenDocument gives a document URI whose read access can be persisted. Without
                // this call, access could be lost once the process ends.
                context.contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                photoUri.value = uri.toString()
            } catch (e: SecurityException) {
                // The photo is kept even when no persistable permission is granted.
                photoUri.value = uri.toString()
            }
        }
    }

    // The half-transparent scrim covers the whole screen, and any tap outside the card dismisses
    // the dialog.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable(onClick = onDismiss),
        contentAlignment = Alignment.TopStart
    ) {
        // The empty click handler takes taps on the card, so they never reach the scrim's
        // onDismiss and close the dialog.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.9f)
                .wrapContentHeight()
                .clickable(onClick = {}),
            contentAlignment = Alignment.TopStart
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = White)
            ) {
                // The 56dp bottom padding leaves room for the check button that overlaps the
                // card's lower edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                        .padding(top = 24.dp, bottom = 56.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Text("Observation", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    }

                    // The 104dp circle around the 90dp image leaves a 7dp ring of GiftlyLightBlue
                    // on each side.
                    Box(
                        modifier = Modifier
                            .size(104.dp)
                            .clip(CircleShape)
                            .background(GiftlyLightBlue)
                            .clickable {
                                // The MIME filter lets the picker offer only image documents.
                                imagePickerLauncher.launch(arrayOf("image/*"))
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // A null photoUri skips the image loader and shows the initials badge
                        // directly.
                        val personPhotoUri = photoUri.value?.let { Uri.parse(it) }
                        if (personPhotoUri != null) {
                            SubcomposeAsyncImage(
                                model = personPhotoUri,
                                contentDescription = "Photo de la personne",
                                modifier = Modifier
                                    .size(90.dp)
                                    .clip(CircleShape),
                                contentScale = ContentScale.Crop,
                                loading = {
                                    Box(
                                        modifier = Modifier.size(90.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        CircularProgressIndicator(strokeWidth = 3.dp)
                                    }
                                },
                                error = {
                                    Box(
                                        modifier = Modifier
                                            .size(90.dp)
                                            .background(GiftlyBlue, CircleShape),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // A stored URI that fails to load falls back to the same
                                        // initials badge that is shown when there is no photo.
                                        Text(
                                            text = personInitials(firstNameState.value, lastNameState.value),
                                            color = White,
                                            fontSize = 24.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            )
                        } else {
                            Box(
                                modifier = Modifier
                                    .size(90.dp)
                                    .background(GiftlyBlue, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = personInitials(firstNameState.value, lastNameState.value),
                                    color = White,
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }

                    Text("Télécharger une photo", fontSize = 14.sp, fontWeight = FontWeight.Medium)

                    // The error shows only while showError is set and the first name is blank.
                    // Typing clears the flag, so the message disappears on the first edit.
                    OutlinedTextField(
                        value = firstNameState.value,
                        onValueChange = {
                            firstNameState.value = it
                            if (showError.value) {
                                showError.value = false
                            }
                        },
                        label = { Text("Nom") },
                        leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) },
                        isError = firstNameState.value.isBlank() && showError.value,
                        supportingText = {
                            if (firstNameState.value.isBlank() && showError.value) {
                                Text("Le prénom est obligatoire.")
                            }
                        },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp)
                    )

                    OutlinedTextField(
                        value = lastNameState.value,
                        onValueChange = { lastNameState.value = it },
                        label = { Text("Prénom") },
                        leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp)
                    )

                    // The field is read-only and only opens the picker. The text shown comes from
                    // formatBirthDate, so it cannot be typed.
                    OutlinedTextField(
                        value = formatBirthDate(birthDate.value),
                        onValueChange = {},
                        label = { Text("Date de naissance") },
                        leadingIcon = { Icon(Icons.Default.DateRange, contentDescription = null) },
                        singleLine = true,
                        readOnly = true,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { showDatePicker.value = true },
                        shape = RoundedCornerShape(16.dp)
                    )

                    OutlinedTextField(
                        value = notesState.value,
                        onValueChange = { notesState.value = it },
                        label = { Text("Observation / Notes") },
                        leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp)
                    )

                    // This button only clears focus and flags a blank first name. Only the check
                    // button below calls onSave.
                    GiftButton(
                        modifier = Modifier.fillMaxWidth(0.55f),
                        text = "Modifier cette personne",
                        height = 52,
                        fontSize = 15,
                        onClick = {
                            focusManager.clearFocus()
                            showError.value = firstNameState.value.isBlank()
                        }
                    )
                }
            }

            // The button is 70dp tall and pushed down 35dp from the bottom of the card's box, so
            // its centre sits on the card's bottom edge. The 56dp bottom padding above keeps the
            // fields clear of its upper half.
            FloatingActionButton(
                onClick = {
                    if (firstNameState.value.isBlank()) {
                        showError.value = true
                    } else {
                        // Empty last-name and notes fields are saved as "", not null, because
                        // their states were seeded with "". The first name is saved untrimmed. A
                        // whitespace-only first name counts as blank and is rejected above. This
                        // callback does not close the dialog.
                        onSave(
                            person.copy(
                                firstName = firstNameState.value,
                                lastName = lastNameState.value,
                                notes = notesState.value,
                                birthDate = birthDate.value,
                                photoUri = photoUri.value
                            )
                        )
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 35.dp)
                    .size(70.dp),
                shape = CircleShape,
                containerColor = GiftlyBlue,
                elevation = FloatingActionButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp),
                content = {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = "Valider",
                        tint = White,
                        modifier = Modifier.size(34.dp)
                    )
                }
            )
        }
    }

    // The date picker dialog is drawn outside the scrim Box, so taps in it never reach onDismiss.
    if (showDatePicker.value) {
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = {
                IconButton(
                    onClick = {
                        birthDate.value = datePickerState.selectedDateMillis
                        showDatePicker.value = false
                    },
                    modifier = Modifier
                        .size(56.dp)
                        .background(GiftlyBlue, CircleShape)
                ) {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = "Confirmer la date",
                        tint = White
                    )
                }
            },
            dismissButton = {
                IconButton(
                    onClick = { showDatePicker.value = false },
                    modifier = Modifier
                        .size(56.dp)
                        .background(GiftlyBeige, CircleShape)
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Fermer le calendrier",
                        tint = Color.DarkGray
                    )
                }
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }
}
