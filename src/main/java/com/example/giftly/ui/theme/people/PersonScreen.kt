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
import com.example.giftly.ui.theme.giftlyBeige
import com.example.giftly.ui.theme.giftlyBlue
import com.example.giftly.ui.theme.giftlyDarkOrange
import com.example.giftly.ui.theme.giftlyOrange
import com.example.giftly.ui.theme.giftlyPink
import com.example.giftly.ui.theme.white

@Composable
fun PersonScreen(
    modifier: Modifier = Modifier,
    viewModel: PersonViewModel,
    onPersonClick: (Int) -> Unit,
    onCalendarClick: () -> Unit,
    onSwipeToCalendar: () -> Unit
) {
    val uiState by viewModel.personUiState.collectAsState()
    // Built through the app's factory, so this view model is kept across recompositions rather
    // than created anew each time.
    val giftViewModel: GiftViewModel = viewModel(
        factory = AppViewModelProvider.Factory
    )
    var showAddGiftDialog by remember { mutableStateOf(false) }
    var showAddPersonDialog by remember { mutableStateOf(false) }
    var showNoPeopleError by remember { mutableStateOf(false) }
    // The filter is applied on every recomposition from this text, and nothing else stores the
    // query.
    var searchQuery by remember { mutableStateOf("") }

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(
                onClick = { 
                    if (uiState.people.isEmpty()) {
                        showNoPeopleError = true
                    } else {
                        showAddGiftDialog = true
                    }
                },
                modifier = Modifier.size(70.dp),
                shape = CircleShape,
                containerColor = giftlyOrange,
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
                    tint = white
                )
            }
        },
        floatingActionButtonPosition = androidx.compose.material3.FabPosition.End,
        containerColor = white
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // A leftward swipe opens the calendar, once per gesture
                    var swiped = false
                    // onDrag fires many times per gesture, so the flag limits it to one calendar
                    // call until the next drag starts. Any leftward movement counts, however
                    // small, because there is no distance threshold.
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
                // The two headers overlap. Calendar takes the right 50% and people the left 60%,
                // and people is drawn on top because it is declared later. Only the calendar part
                // left uncovered responds to taps.
                Box(modifier = Modifier.fillMaxWidth()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .align(Alignment.CenterEnd)
                            .background(giftlyPink)
                            .clickable { onCalendarClick() }
                            .padding(horizontal = 15.dp, vertical = 35.dp),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        Text(
                            text = "calendar",
                            color = giftlyBeige,
                            fontSize = 30.sp,
                            style = MaterialTheme.typography.headlineSmall,
                        )
                    }
                    // The right side is clipped round so the people tab looks like it overlaps the
                    // calendar strip beneath it.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.6f)
                            .align(Alignment.CenterStart)
                            .clip(RoundedCornerShape(topEnd = 25.dp, bottomEnd = 25.dp))
                            .background(giftlyBlue)
                            .padding(horizontal = 15.dp, vertical = 30.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "people",
                            color = giftlyBeige,
                            fontSize = 40.sp,
                            style = MaterialTheme.typography.headlineLarge,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(35.dp))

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
                        focusedBorderColor = giftlyOrange,
                        unfocusedBorderColor = giftlyDarkOrange
                    )
                )

                Spacer(modifier = Modifier.height(24.dp))

                // A blank query shows everyone. Otherwise a person matches if the text is found in
                // the first name, last name or notes, ignoring case. A null last name or notes
                // counts as no match through the == true check.
                val filteredPeople = if (searchQuery.isBlank()) {
                    uiState.people
                } else {
                    uiState.people.filter { person ->
                        person.firstName.contains(searchQuery, ignoreCase = true) ||
                                person.lastName?.contains(searchQuery, ignoreCase = true) == true ||
                                person.notes?.contains(searchQuery, ignoreCase = true) == true
                    }
                }


                // The bottom padding is the scaffold inset plus 85dp, so the last row can scroll
                // clear of the 70dp floating button.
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
                    // The add tile is always first, even when the search matches nobody.
                    item {
                        PersonScreenAddItem(
                            onAddPersonClick = { showAddPersonDialog = true }
                        )
                    }
                    // Keys must be unique, or the lazy grid throws. Keying by id keeps each
                    // person's item state when the filter changes the list.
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

    // These overlays are composed after the Scaffold, so they draw above it.
    if (showAddPersonDialog) {
        AddPersonDialog(
            onDismiss = { showAddPersonDialog = false },
            onSave = { firstName, lastName, birthDate, notes, photoUri ->
                viewModel.addPerson(firstName, lastName, birthDate, notes, photoUri)
                showAddPersonDialog = false
            }
        )
    }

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

    if (showNoPeopleError) {
        AlertDialog(
            onDismissRequest = { showNoPeopleError = false },
            confirmButton = {
                TextButton(
                    onClick = { showNoPeopleError = false }
                ) {
                    Text("OK", color = giftlyOrange)
                }
            },
            title = { Text("No people available") },
            text = { Text("You need to add at least one person before you can add a gift idea.") }
        )
    }
}


@Composable
fun AddPersonDialog(
    onDismiss: () -> Unit,
    onSave: (firstName: String, lastName: String?, birthDate: Long?, notes: String?, photoUri: String?) -> Unit
) {
    var firstName by remember { mutableStateOf("") }
    var lastName by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    var birthDate by remember { mutableStateOf<Long?>(null) }
    var photoUri by remember { mutableStateOf<String?>(null) }
    var showDatePicker by remember { mutableStateOf(false) }
    var showError by remember { mutableStateOf(false) }

    // The picker starts with no selection, so birthDate stays null unless a date is confirmed.
    val datePickerState = rememberDatePickerState()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    val imagePickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri: Uri? ->
        if (uri != null) {
            try {
                // Persisting the read grant lets the saved URI be opened again after the app
                // restarts. On SecurityException the URI is still kept, but reading it may then
                // only work while the current grant lasts.
                context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                photoUri = uri.toString()
            } catch (e: SecurityException) {
                photoUri = uri.toString()
                Log.e("ImagePicker", "Failed to take persistent permission: ${e.message}")
            }
        }
    }

    // This full-screen dimmed Box stands in for a dialog window, and tapping anywhere outside the
    // card dismisses it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable { onDismiss() }
    ) {
        // The empty clickable absorbs taps on the card area so they do not reach the backdrop,
        // which would dismiss the dialog.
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
                colors = CardDefaults.cardColors(containerColor = white)
            ) {
                AddPersonDialogForm(
                    imagePickerLauncher = imagePickerLauncher,
                    photoUri = photoUri,
                    setPhotoUri = { newUri -> photoUri = newUri },
                    setBirthDate = { newDate -> birthDate = newDate },
                    onDismiss = onDismiss,
                    focusManager = focusManager,
                    firstName = firstName,
                    showError = showError,
                    setFirstName = { newFirstName -> firstName = newFirstName },
                    lastName = lastName,
                    setLastName = { newLastName -> lastName = newLastName },
                    showDatePicker = showDatePicker,
                    setShowDatePicker = { newShowDatePicker -> showDatePicker = newShowDatePicker },
                    birthDate = birthDate,
                    notes = notes,
                    setNotes = { newNotes -> notes = newNotes }
                )
            }
        }

        // The 35dp offset moves the button down by half its 70dp size, so it sits across the
        // card's bottom edge.
        FloatingActionButton(
            onClick = {
                if (firstName.isNotBlank()) {
                    // Blank last name and notes are passed as null rather than empty strings. The
                    // first name is passed as typed, without trimming.
                    onSave(
                        firstName,
                        lastName.takeIf { it.isNotBlank() },
                        birthDate,
                        notes.takeIf { it.isNotBlank() },
                        photoUri
                    )
                } else {
                    showError = true
                }
            },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(y = 35.dp)
                .size(70.dp),
            shape = CircleShape,
            containerColor = giftlyBlue,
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
                tint = white
            )
        }
    }

    if (showDatePicker) {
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
                        .background(giftlyBlue, CircleShape)
                ) {
                    Icon(
                        painterResource(id = R.drawable.outline_done_24),
                        contentDescription = "Confirm",
                        modifier = Modifier.size(24.dp),
                        tint = white
                    )
                }
            },
            dismissButton = {
                IconButton(
                    onClick = { showDatePicker = false },
                    modifier = Modifier
                        .size(56.dp)
                        .background(giftlyBeige, CircleShape)
                ) {
                    Icon(
                        painterResource(id = R.drawable.outline_close_24),
                        contentDescription = "Dismiss",
                        modifier = Modifier.size(24.dp),
                        tint = white
                    )
                }
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }
}


@Composable
fun AddGiftWithPersonSelectionDialog(
    people: List<Person>,
    onDismiss: () -> Unit,
    onSave: (Gift, Int) -> Unit
) {
    var name by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    var link by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    // The default selection is computed only on first composition. Later changes to people do not
    // reset it. PersonScreen opens this dialog only when people is non-empty, so it starts
    // non-null there.
    var selectedPerson by remember { mutableStateOf<Person?>(people.firstOrNull()) }
    var expanded by remember { mutableStateOf(false) }
    var selectedHashtags by remember { mutableStateOf<Set<String>>(emptySet()) }
    var showError by remember { mutableStateOf(false) }
    var showPersonError by remember { mutableStateOf(false) }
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
            // The bottom padding is half the 70dp button (70 / 2 = 35), so the button aligned to
            // the bottom centre overlaps the card's lower edge by half.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 35.dp)
                    .wrapContentHeight()
                ,
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = white)
            ) {
                AddGiftForm(
                    onDismiss = onDismiss,
                    onSave = {},
                    focusManager = focusManager,
                    name = name,
                    setName = { name = it },
                    showError = showError,
                    setShowError = { showError = it },
                    expanded = expanded,
                    setExpanded = { expanded = it },
                    selectedPerson = selectedPerson,
                    setShowPersonError = { showPersonError = it },
                    hideText = true,
                    people = people,
                    selectPerson = { person -> selectedPerson = person },
                    link = link,
                    setLink = { link = it },
                    notes = notes,
                    setNotes = { notes = it },
                    price = price,
                    setPrice = { price = it },
                    selectedHashtags = selectedHashtags,
                    addTag = { selectedHashtags = selectedHashtags + it },
                    removeTag = { selectedHashtags = selectedHashtags - it },
                )
            }
        }

        FloatingActionButton(
            onClick = {
                if (name.isNotBlank() && selectedPerson != null) {
                    // The caller replaces personId with the selected person's id through copy
                    // before addGift, so 0 here never reaches the view model. price becomes null
                    // for blank or non-numeric text, for example "12,50".
                    val gift = Gift(
                        personId = 0,
                        name = name,
                        price = price.toDoubleOrNull(),
                        link = link.takeIf { it.isNotBlank() },
                        notes = notes.takeIf { it.isNotBlank() },
                        hashtags = selectedHashtags.takeIf { it.isNotEmpty() }?.toList()
                    )
                    // selectedPerson was checked in the condition above, but a delegated var gets
                    // no smart cast, so !! is needed here.
                    onSave(gift, selectedPerson!!.id)
                } else {
                    // Both checks run on their own, so a blank name and a missing person can show
                    // both errors at once.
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
            containerColor = giftlyOrange,
            elevation = FloatingActionButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                focusedElevation = 0.dp,
                hoveredElevation = 0.dp
            )
        ) {
            Icon(
                painter = painterResource(id = R.drawable.gift),
                contentDescription = "Save Gift",
                modifier = Modifier.size(35.dp),
                tint = Color.Unspecified
            )
        }
    }
}
