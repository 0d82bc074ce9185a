/*
 * Renders the people screen: a header with a calendar tab, a search field that filters the person
 * list, a two-column grid that starts with an add-person tile, and a floating button for adding a
 * gift. PersonScreen keeps show/hide flags in remembered state and composes AddPersonDialog,
 * AddGiftWithPersonSelectionDialog or a no-people alert while a flag is set. Saves go to
 * PersonViewModel.addPerson or to GiftViewModel.addGift. Each dialog keeps its form fields as
 * MutableState objects, passes them to a content builder, and checks them when its floating button
 * is pressed: a person needs a non-blank first name, and a gift needs a non-blank name and a
 * selected person. Blank optional text becomes null before saving.
 */
package com.example.giftly.ui.theme.people

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.giftly.R
import com.example.giftly.data.Gift
import com.example.giftly.data.Person
import com.example.giftly.ui.theme.AppViewModelProvider
import com.example.giftly.ui.theme.gifts.GiftViewModel
import com.example.giftly.ui.theme.GiftlyBeige
import com.example.giftly.ui.theme.GiftlyBlue
import com.example.giftly.ui.theme.GiftlyDarkOrange
import com.example.giftly.ui.theme.GiftlyOrange
import com.example.giftly.ui.theme.GiftlyPink
import com.example.giftly.ui.theme.White

/**
 * The screen holds no data of its own beyond UI flags. People come from viewModel.personUiState,
 * and every navigation callback goes to the caller; onPersonClick is passed unchanged to each grid
 * item.
 */
@Composable
fun PersonScreen(
    modifier: Modifier = Modifier,
    viewModel: PersonViewModel,
    onPersonClick: (Int) -> Unit,
    onCalendarClick: () -> Unit,
    onSwipeToCalendar: () -> Unit
) {
    // collectAsState recomposes the screen on every emission. The FAB's empty check, the search
    // filter and the gift dialog's person list all read this same snapshot.
    val uiState by viewModel.personUiState.collectAsState()
    // Uses the app factory and is scoped to the current ViewModelStoreOwner. It is used only to
    // save gifts from the add-gift dialog.
    val giftViewModel: GiftViewModel = viewModel(
        factory = AppViewModelProvider.Factory
    )
    var showAddGiftDialog by remember { mutableStateOf(false) }
    // The flag is kept as a MutableState object, not just a delegate, because the grid's add tile
    // receives the object itself and can switch the dialog on. The delegate on the next line reads
    // and writes that same state.
    val showAddPersonDialogState = remember { mutableStateOf(false) }
    var showAddPersonDialog by showAddPersonDialogState
    var showNoPeopleError by remember { mutableStateOf(false) }
    // Held only in memory. Each keystroke recomposes the screen and the grid is filtered again.
    var searchQuery by remember { mutableStateOf("") }

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(
                onClick = { 
                    if (uiState.people.isEmpty()) {
                        // A gift has to belong to a person, so with an empty list the alert is
                        // shown instead of a dialog that would have nobody to select.
                        showNoPeopleError = true
                    } else {
                        // The gift dialog gets uiState.people, which is not empty at the moment of
                        // this check.
                        showAddGiftDialog = true
                    }
                },
                modifier = Modifier.size(70.dp),
                shape = CircleShape,
                containerColor = GiftlyOrange,
                elevation = FloatingActionButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    focusedElevation = 0.dp,
                    hoveredElevation = 0.dp
                )
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.plus_of_gift),
                    contentDescription = "Add Gift",
                    modifier = Modifier.size(25.dp),
                    tint = White
                )
            }
        },
        floatingActionButtonPosition = androidx.compose.material3.FabPosition.End,
        containerColor = White
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // A leftward swipe opens the calendar, once per gesture
                    var swiped = false
                    // onDrag fires many times during one drag, so the flag, reset in onDragStart,
                    // lets only the first delta with a negative x through. Any leftward component
                    // counts, even in a mostly vertical drag. For deltas (-3, 10) then (-5, 2),
                    // only the first calls onSwipeToCalendar.
                    detectDragGestures(
                        onDragStart = { swiped = false },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            if (!swiped && dragAmount.x < 0) {
                                swiped = true
                                onSwipeToCalendar()
                            }
                        }
                    )
                }
        ) {
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                // The two tabs overlap in one full-width Box. The pink calendar tab fills the
                // right 50% and is drawn first. The blue people tab fills the left 60% and is
                // drawn over it, so the middle 10% is covered by the blue tab's rounded end.
                Box(modifier = Modifier.fillMaxWidth()) {
                    // The clickable sits before the padding, so the whole pink area, padding
                    // included, opens the calendar.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .align(Alignment.CenterEnd)
                            .background(GiftlyPink)
                            .clickable { onCalendarClick() }
                            .padding(horizontal = 15.dp, vertical = 35.dp),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        Text(
                            text = "calendar",
                            color = GiftlyBeige,
                            fontSize = 30.sp,
                            style = MaterialTheme.typography.headlineSmall,
                        )
                    }
                    // Only the right-hand corners are rounded, which makes the tab look attached
                    // to the left screen edge.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.6f)
                            .align(Alignment.CenterStart)
                            .clip(RoundedCornerShape(topEnd = 25.dp, bottomEnd = 25.dp))
                            .background(GiftlyBlue)
                            .padding(horizontal = 15.dp, vertical = 30.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "people",
                            color = GiftlyBeige,
                            fontSize = 40.sp,
                            style = MaterialTheme.typography.headlineLarge,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(35.dp))

                // The query is stored exactly as typed. Filtering below neither trims it nor
                // splits it into words.
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = { searchQuery = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .padding(horizontal = 18.dp),
                    placeholder = { Text("search") },
                    singleLine = true,
                    shape = RoundedCornerShape(13.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = GiftlyOrange,
                        unfocusedBorderColor = GiftlyDarkOrange
                    )
                )

                Spacer(modifier = Modifier.height(24.dp))

                // Matching is a case-insensitive substring test on the first name, last name or
                // notes. A query of "an" matches a first name "Dana" or notes containing "plan". A
                // null last name or null notes gives null == true, which is false and not a crash.
                // A query of only spaces counts as blank and shows everyone. The list is
                // recomputed on every recomposition, not remembered.
                val filteredPeople = if (searchQuery.isBlank()) {
                    uiState.people
                } else {
                    uiState.people.filter { person ->
                        person.firstName.contains(searchQuery, ignoreCase = true) ||
                                person.lastName?.contains(searchQuery, ignoreCase = true) == true ||
                                person.notes?.contains(searchQuery, ignoreCase = true) == true
                    }
                }


                // The bottom content padding is the Scaffold's bottom inset plus 85dp. This lets
                // the last row scroll clear of the 70dp floating button.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 18.dp),
                    contentPadding = PaddingValues(
                        bottom = innerPadding.calculateBottomPadding() + 85.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The add tile is always the first cell, even when the search matches nobody.
                    // Its builder's result is invoked with this item scope as receiver.
                    item {
                        PersonGridAddItem(showAddPersonDialogState).invoke(this)
                    }
                    // Keying by id keeps each person's item identity as filtering adds and removes
                    // rows. Ids must be unique in the list, because LazyVerticalGrid rejects
                    // duplicate keys.
                    items(
                        items = filteredPeople,
                        key = { it.id }
                    ) { person ->
                        PersonScreenItem(
                            person = person,
                            onPersonClick = onPersonClick
                        )
                    }
                }
            }
        }
    }

    // Saving calls addPerson and then closes the dialog. Closing removes the dialog from
    // composition and drops its remembered fields, so reopening starts with an empty form.
    if (showAddPersonDialog) {
        AddPersonDialog(
            onDismiss = { showAddPersonDialog = false },
            onSave = { firstName, lastName, birthDate, notes, photoUri ->
                viewModel.addPerson(firstName, lastName, birthDate, notes, photoUri)
                showAddPersonDialog = false
            }
        )
    }

    // The dialog builds its Gift with personId 0 and reports the chosen person's id separately.
    // copy sets personId to that id before addGift.
    if (showAddGiftDialog) {
        AddGiftWithPersonSelectionDialog(
            people = uiState.people,
            onDismiss = { showAddGiftDialog = false },
            onSave = { gift, personId ->
                val giftWithPerson = gift.copy(personId = personId)
                giftViewModel.addGift(giftWithPerson)
                showAddGiftDialog = false
            }
        )
    }

    // The alert only clears its flag; dismissing by OK, back or an outside tap all do the same
    // thing.
    if (showNoPeopleError) {
        AlertDialog(
            onDismissRequest = { showNoPeopleError = false },
            confirmButton = {
                TextButton(
                    onClick = { showNoPeopleError = false }
                ) {
                    Text("OK", color = GiftlyOrange)
                }
            },
            title = { Text("No people available") },
            text = { Text("You need to add at least one person before you can add a gift idea.") }
        )
    }
}


/**
 * Drawn as a full-screen scrim Box inside the current layout, not as a platform dialog window. It
 * never hides itself: onDismiss and onSave are expected to make the caller stop composing it.
 * Optional text fields that are blank reach onSave as null, and birthDate is the DatePicker's
 * millisecond value or null.
 */
@Composable
fun AddPersonDialog(
    onDismiss: () -> Unit,
    onSave: (firstName: String, lastName: String?, birthDate: Long?, notes: String?, photoUri: String?) -> Unit
) {
    // Each field is a MutableState that AddPersonDialogContent writes; the delegates read it here.
    val firstNameState = remember { mutableStateOf("") }
    val lastNameState = remember { mutableStateOf("") }
    val notesState = remember { mutableStateOf("") }
    val birthDateState = remember { mutableStateOf<Long?>(null) }
    val photoUriState = remember { mutableStateOf<String?>(null) }
    // Shared with the content builder, which can set it to open the date picker composed at the
    // end of this function.
    val showDatePickerState = remember { mutableStateOf(false) }
    // Set here when a save is refused. Nothing in this function clears it; the content builder
    // holds the same state.
    val showErrorState = remember { mutableStateOf(false) }
    var firstName by firstNameState
    var lastName by lastNameState
    var notes by notesState
    var birthDate by birthDateState
    var photoUri by photoUriState
    var showDatePicker by showDatePickerState
    var showError by showErrorState

    // Kept apart from birthDate. A date picked in the picker is copied into birthDate only when
    // the confirm button is pressed.
    val datePickerState = rememberDatePickerState()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    // Passed to the content builder, which launches it. OpenDocument returns a document URI, and a
    // persistable read grant lets the stored URI string be opened again after the app restarts. A
    // null result, when the user cancels, leaves photoUri unchanged.
    val imagePickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri: Uri? ->
        if (uri != null) {
            // takePersistableUriPermission throws SecurityException when the provider did not
            // offer a persistable grant. The URI is still kept in that case, but only the
            // temporary grant from this pick covers it.
            try {
                context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                photoUri = uri.toString()
            } catch (e: SecurityException) {
                photoUri = uri.toString()
                Log.e("ImagePicker", "Failed to take persistent permission: ${e.message}")
            }
        }
    }

    // A 50% black scrim over the whole area. A tap anywhere outside the form reaches this
    // clickable and dismisses.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable { onDismiss() }
    ) {
        // The empty clickable consumes taps inside the form area so they don't fall through to the
        // scrim and dismiss the dialog.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.9f)
                .wrapContentHeight()
                .clickable { }
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = White)
            ) {
                // The builder receives the MutableState objects themselves, so its edits are seen
                // by this function's delegates, including the save check. Its result is invoked
                // with the Card's scope as receiver.
                AddPersonDialogContent(
                    imagePickerLauncher = imagePickerLauncher,
                    photoUri = photoUriState,
                    onDismiss = onDismiss,
                    focusManager = focusManager,
                    firstName = firstNameState,
                    showError = showErrorState,
                    lastName = lastNameState,
                    showDatePicker = showDatePickerState,
                    birthDate = birthDateState,
                    notes = notesState
                ).invoke(this)
            }

            // Aligned to the bottom of the wrapper and offset down by 35dp, half of its 70dp size,
            // so its centre sits on the card's lower edge. The offset moves only its drawing and
            // touch area, not the wrapper's size.
            FloatingActionButton(
                onClick = {
                    if (firstName.isNotBlank()) {
                        // The first name is passed untrimmed. Blank last name or notes become
                        // null, so "  " is stored as null and "Lee" as "Lee".
                        onSave(
                            firstName,
                            lastName.takeIf { it.isNotBlank() },
                            birthDate,
                            notes.takeIf { it.isNotBlank() },
                            photoUri
                        )
                    } else {
                        // Nothing is saved and the dialog stays open; the content builder is given
                        // this flag as well.
                        showError = true
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 35.dp)
                    .size(70.dp),
                shape = CircleShape,
                containerColor = GiftlyBlue,
                elevation = FloatingActionButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    focusedElevation = 0.dp,
                    hoveredElevation = 0.dp
                )
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.plus_of_gift),
                    contentDescription = "Add Gift",
                    modifier = Modifier.size(25.dp),
                    tint = White
                )
            }
        }
    }

    // Composed after the scrim Box, as a separate platform dialog window.
    if (showDatePicker) {
        // Confirm copies selectedDateMillis, which is null when no day is selected, so confirming
        // without a choice clears an earlier birth date. Dismiss closes the picker without
        // touching birthDate.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                IconButton(
                    onClick = {
                        birthDate = datePickerState.selectedDateMillis
                        showDatePicker = false
                    },
                    modifier = Modifier
                        .size(56.dp)
                        .background(GiftlyBlue, CircleShape)
                ) {
                    Icon(
                        painterResource(id = R.drawable.outline_done_24),
                        contentDescription = "Confirm",
                        modifier = Modifier.size(24.dp),
                        tint = White
                    )
                }
            },
            dismissButton = {
                IconButton(
                    onClick = { showDatePicker = false },
                    modifier = Modifier
                        .size(56.dp)
                        .background(GiftlyBeige, CircleShape)
                ) {
                    Icon(
                        painterResource(id = R.drawable.outline_close_24),
                        contentDescription = "Dismiss",
                        modifier = Modifier.size(24.dp),
                        tint = White
                    )
                }
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }
}


/**
 * Uses the same scrim pattern as AddPersonDialog, but its floating button belongs to the
 * full-screen scrim rather than to the form's wrapper. On save it passes a new Gift with personId
 * 0, plus the selected person's id, to onSave and leaves closing to the caller.
 */
@Composable
fun AddGiftWithPersonSelectionDialog(
    people: List<Person>,
    onDismiss: () -> Unit,
    onSave: (Gift, Int) -> Unit
) {
    // Each field is a MutableState that PersonSelectionDialogContent writes; the delegates read it here.
    val nameState = remember { mutableStateOf("") }
    val priceState = remember { mutableStateOf("") }
    val linkState = remember { mutableStateOf("") }
    val notesState = remember { mutableStateOf("") }
    var name by nameState
    var price by priceState
    var link by linkState
    var notes by notesState
    // The initial selection is the first person at first composition. remember has no key, so
    // later changes to people don't reset it. It is null only for an empty list, and the save
    // check handles that case.
    val selectedPersonState = remember { mutableStateOf<Person?>(people.firstOrNull()) }
    val expandedState = remember { mutableStateOf(false) }
    // A Set cannot hold the same hashtag twice. On save it becomes a list in the set's iteration
    // order, or null when it is empty.
    val selectedHashtagsState = remember { mutableStateOf<Set<String>>(emptySet()) }
    val showErrorState = remember { mutableStateOf(false) }
    val showPersonErrorState = remember { mutableStateOf(false) }
    var selectedPerson by selectedPersonState
    var selectedHashtags by selectedHashtagsState
    var showError by showErrorState
    var showPersonError by showPersonErrorState
    val focusManager = LocalFocusManager.current

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable { onDismiss() }
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.9f)
                .wrapContentHeight()
                .clickable { }
        ) {
            // The 35dp bottom padding leaves space under the card inside the tap-blocking wrapper.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 35.dp)
                    .wrapContentHeight()
                ,
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = White)
            ) {
                // The content builder receives every field state plus the person list, and the
                // result it returns is invoked right away inside the Card.
                with(
                    PersonSelectionDialogContent(
                        onDismiss = onDismiss,
                        focusManager = focusManager,
                        name = nameState,
                        showError = showErrorState,
                        expanded = expandedState,
                        selectedPerson = selectedPersonState,
                        showPersonError = showPersonErrorState,
                        people = people,
                        link = linkState,
                        notes = notesState,
                        price = priceState,
                        selectedHashtags = selectedHashtagsState
                    )
                ) { invoke() }
            }
        }

        // Aligned to the bottom centre of the full-screen scrim, not to the card. Its own
        // clickable consumes the tap, so pressing it never dismisses.
        FloatingActionButton(
            onClick = {
                if (name.isNotBlank() && selectedPerson != null) {
                    val gift = Gift(
                        personId = 0,
                        name = name,
                        price = price.toDoubleOrNull(),
                        link = link.takeIf { it.isNotBlank() },
                        notes = notes.takeIf { it.isNotBlank() },
                        hashtags = selectedHashtags.takeIf { it.isNotEmpty() }?.toList()
                    )
                    // The if above already checked selectedPerson. A delegated var cannot be
                    // smart-cast, so !! is needed to read id.
                    onSave(gift, selectedPerson!!.id)
                } else {
                    // Both checks run on their own, so a blank name and a missing person can show
                    // both errors after one press.
                    if (name.isBlank()) {
                        showError = true
                    }
                    if (selectedPerson == null) {
                        showPersonError = true
                    }
                }
            },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .size(70.dp),
            shape = CircleShape,
            containerColor = GiftlyOrange,
            elevation = FloatingActionButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                focusedElevation = 0.dp,
                hoveredElevation = 0.dp
            )
        ) {
            // Color.Unspecified draws the gift drawable in its own colours instead of tinting it
            // white.
            Icon(
                painter = painterResource(id = R.drawable.gift),
                contentDescription = "Save Gift",
                modifier = Modifier.size(35.dp),
                tint = Color.Unspecified
            )
        }
    }
}
