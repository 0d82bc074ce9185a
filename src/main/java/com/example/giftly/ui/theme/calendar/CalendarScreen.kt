/*
 * Draws the calendar tab and its countdown page from CalendarViewModel's UI state, and turns taps
 * into add, edit and delete calls on that view model. CalendarScreen owns all dialog state as
 * remembered MutableState holders and hands them to the month content, the event cards and the
 * dialogs. Each dialog opens when one holder is set and closes when that holder is cleared.
 * CalendarGrid lays out a Sunday-first month and marks days that carry events, while the add and
 * edit dialogs share CalendarDialog's dimmed frame and EventDatePicker. The dialogs produce
 * local-midnight epoch milliseconds; EventDatePicker shifts these to and from the picker's UTC
 * days, and startOfDay and formatDate read them in the device time zone.
 */
package com.example.giftly.ui.theme.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.giftly.R
import com.example.giftly.data.CalendarEvent
import com.example.giftly.ui.theme.AppViewModelProvider
import com.example.giftly.ui.theme.GiftlyBeige
import com.example.giftly.ui.theme.GiftlyBlue
import com.example.giftly.ui.theme.GiftlyGrey
import com.example.giftly.ui.theme.GiftlyOrange
import com.example.giftly.ui.theme.GiftlyPink
import com.example.giftly.ui.theme.White
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * Each dialog below is open while its holder is true or non-null; this function itself only reads
 * these holders or resets them to false or null.
 */
@Composable
fun CalendarScreen(
    modifier: Modifier = Modifier,
    onPeopleClick: () -> Unit,
    onSwipeToPeople: () -> Unit,
    onCountdownClick: () -> Unit
) {
    // viewModel() returns the instance already held by the current ViewModelStoreOwner, so
    // recomposition does not build a new one and the factory runs only on first creation.
    val viewModel: CalendarViewModel = viewModel(factory = AppViewModelProvider.Factory)
    // Kept as a State rather than delegated, so it can be passed whole to CalendarMonthContent;
    // each read of uiState.value subscribes the composable that reads it.
    val uiState = viewModel.uiState.collectAsState()
    // Holds a Calendar for the shown month; the state notices only a different Calendar object
    // being assigned, not changes made inside the current one.
    val selectedMonth = remember { mutableStateOf(Calendar.getInstance()) }
    // Starts at zero and is shared only with CalendarMonthSwipeHandler, which receives it together
    // with selectedMonth.
    val lastSwipeTime = remember { mutableStateOf(0L) }
    val selectedDayEvents = remember { mutableStateOf(emptyList<CalendarEvent>()) }
    val showDayEventsDialog = remember { mutableStateOf(false) }
    // Year, zero-based month and day, in the order CalendarGrid's onDayClick reports them and
    // AddEventDialog's Calendar.set reads them; month 0 is January.
    val selectedDayForNewEvent = remember { mutableStateOf<Triple<Int, Int, Int>?>(null) }
    val showAddEventDialog = remember { mutableStateOf(false) }
    // Non-null opens EditEventDialog for that event; setting it back to null closes the dialog.
    val eventToEdit = remember { mutableStateOf<CalendarEvent?>(null) }
    // Non-null shows the delete confirmation for that event; every button and every dismissal
    // resets it to null.
    val showDeleteConfirmation = remember { mutableStateOf<CalendarEvent?>(null) }

    // The Box stacks its children in order, so each dialog composed after the Scaffold is drawn
    // over it.
    Box(modifier = modifier.fillMaxSize()) {
        // Only the bottom inner padding is applied; the top inset is not used.
        Scaffold(containerColor = White) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = innerPadding.calculateBottomPadding())
                    .pointerInput(Unit, remember { CalendarSwipeToPeopleHandler(onSwipeToPeople) })
                    .verticalScroll(rememberScrollState())
            ) {
                // PersonScreen's tabs mirrored: people is the strip beneath, calendar on top.
                Box(modifier = Modifier.fillMaxWidth()) {
                    // Takes half the width on the left. The pink calendar box takes 0.6 on the
                    // right, so the two overlap by a tenth of the width, and the pink box,
                    // composed later, covers that strip with its rounded left edge.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .align(Alignment.CenterStart)
                            .background(GiftlyBlue)
                            .clickable { onPeopleClick() }
                            .padding(horizontal = 15.dp, vertical = 35.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        Text(
                            text = "people",
                            color = GiftlyBeige,
                            fontSize = 30.sp,
                            style = MaterialTheme.typography.headlineSmall,
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.6f)
                            .align(Alignment.CenterEnd)
                            .clip(RoundedCornerShape(topStart = 25.dp, bottomStart = 25.dp))
                            .background(GiftlyPink)
                            .padding(horizontal = 15.dp, vertical = 30.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "calendar",
                            color = GiftlyBeige,
                            fontSize = 36.sp,
                            style = MaterialTheme.typography.headlineLarge,
                        )
                    }
                }

                // The handler is remembered once with the two holders, and because the key is Unit
                // it is never restarted while the screen stays composed.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(18.dp)
                        .pointerInput(Unit, remember { CalendarMonthSwipeHandler(lastSwipeTime, selectedMonth) }),
                    shape = RoundedCornerShape(28.dp),
                    colors = CardDefaults.cardColors(containerColor = GiftlyBeige)
                ) {
                    // The result is invoked with the Card's ColumnScope as this, so whatever it
                    // draws is laid out inside the card's column; it receives the view-model state
                    // and the month and day-selection holders.
                    CalendarMonthContent(
                        uiState, selectedMonth, selectedDayEvents, showDayEventsDialog,
                        selectedDayForNewEvent, showAddEventDialog
                    )(this)
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 18.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("next up", color = GiftlyBlue, style = MaterialTheme.typography.titleMedium)
                    TextButton(onClick = onCountdownClick) { Text("countdown", color = GiftlyOrange) }
                }
                // Rows are drawn in the order the view model supplies them, and an empty list
                // leaves only the heading; reading uiState.value here recomposes the screen when
                // the list changes.
                uiState.value.nextThreeEvents.forEach { event ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 18.dp, vertical = 6.dp)
                    ) {
                        Text(event.title, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                        // Shown as two-digit day, two-digit month and four-digit year in the
                        // device time zone.
                        Text(formatDate(event.date), color = GiftlyGrey)
                    }
                }
            }
        }

        // onSave is null, so this frame has no save button; tapping the dimmed area is the way to
        // close it.
        if (showDayEventsDialog.value) {
            CalendarDialog(onDismiss = { showDayEventsDialog.value = false }, onSave = null) {
                Column(modifier = Modifier.padding(12.dp)) {
                    // The boolean is true only for id 0 with a non-null personId, and the UI tests
                    // expect such entries to offer neither edit nor delete; the three holders
                    // passed along are the ones that open the edit and delete dialogs below.
                    selectedDayEvents.value.forEach { event ->
                        // Birthdays made by the view model from people's birth dates carry id 0.
                        CalendarEventCardContent(
                            event, event.id == 0 && event.personId != null,
                            eventToEdit, showDayEventsDialog, showDeleteConfirmation
                        )
                    }
                }
            }
        }

        // Copied into a local val so the null check below smart-casts it; a MutableState's value
        // cannot be smart-cast.
        val newEventDay = selectedDayForNewEvent.value
        if (showAddEventDialog.value && newEventDay != null) {
            // Shown only when the flag is set and a day has been chosen; saving calls addEvent and
            // closes this dialog, leaving showDayEventsDialog as it was.
            AddEventDialog(
                day = newEventDay,
                onDismiss = { showAddEventDialog.value = false },
                onSave = { viewModel.addEvent(it); showAddEventDialog.value = false }
            )
        }

        // Saving sends the edited copy to updateEvent and clears the holder, which removes the
        // dialog; dismissing only clears it.
        eventToEdit.value?.let { event ->
            EditEventDialog(
                event = event,
                onDismiss = { eventToEdit.value = null },
                onSave = { viewModel.updateEvent(it); eventToEdit.value = null }
            )
        }

        // Delete calls deleteEvent before clearing the holder; Cancel and an outside dismissal
        // only clear it, so nothing is removed.
        showDeleteConfirmation.value?.let { event ->
            AlertDialog(
                onDismissRequest = { showDeleteConfirmation.value = null },
                confirmButton = {
                    TextButton(onClick = {
                        viewModel.deleteEvent(event)
                        showDeleteConfirmation.value = null
                    }) { Text("Delete", color = GiftlyOrange) }
                },
                dismissButton = {
                    TextButton(onClick = { showDeleteConfirmation.value = null }) {
                        Text("Cancel", color = GiftlyBlue)
                    }
                },
                title = { Text("Delete event?") },
                text = { Text("\"${event.title}\" will be removed.") }
            )
        }
    }
}

/**
 * Lays out the month Sunday-first. For example, a 31-day month whose 1st is a Saturday has 6
 * leading blanks, so it gets (6 + 31 + 6) / 7 = 6 rows, and the cell at week 0, column 6 gets day
 * 0*7 + 6 - 6 + 1 = 1.
 */
@Composable
fun CalendarGrid(month: Calendar, events: List<CalendarEvent>, onDayClick: (Int, Int, Int) -> Unit) {
    val year = month.get(Calendar.YEAR)
    val monthIndex = month.get(Calendar.MONTH)
    // Cloned so that setting the day does not change the Calendar passed in.
    val first = (month.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
    // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so this is 0 for a month starting on
    // Sunday and 6 for one starting on Saturday.
    val leadingBlanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
    // The real length of this month in this year, for example 29 for a leap-year February.
    val dayCount = first.getActualMaximum(Calendar.DAY_OF_MONTH)
    // Same matching as CalendarMonthContent's onDayClick.
    val markedDays = events.mapNotNull {
        // Stored instants are read in the device time zone, so each entry falls on its local day.
        val calendar = Calendar.getInstance().apply { timeInMillis = it.date }
        // Events with a person id match on month and day in any year, so birthdays recur; other
        // events must also match the year. Only day numbers are kept, and the set drops
        // duplicates.
        calendar.get(Calendar.DAY_OF_MONTH).takeIf { _ ->
            calendar.get(Calendar.MONTH) == monthIndex &&
                (it.personId != null || calendar.get(Calendar.YEAR) == year)
        }
    }.toSet()

    Column {
        Row {
            // Headers start on Sunday to line up with leadingBlanks.
            listOf("S", "M", "T", "W", "T", "F", "S").forEach {
                Text(it, modifier = Modifier.weight(1f), color = GiftlyBlue, textAlign = TextAlign.Center)
            }
        }
        // Adding 6 before the integer division rounds the row count up to whole weeks.
        for (week in 0 until (leadingBlanks + dayCount + 6) / 7) {
            Row {
                for (column in 0..6) {
                    // Values below 1 or above dayCount are padding cells, drawn empty and not
                    // clickable.
                    val day = week * 7 + column - leadingBlanks + 1
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f)
                            .padding(2.dp)
                            .clip(CircleShape)
                            .background(if (day in markedDays) GiftlyPink else Color.Transparent)
                            .clickable(enabled = day in 1..dayCount) { onDayClick(year, monthIndex, day) },
                        contentAlignment = Alignment.Center
                    ) {
                        if (day in 1..dayCount) {
                            // White on pink marks a day with events; the UI test reads this text
                            // colour to detect a marked day.
                            Text("$day", color = if (day in markedDays) White else Color.Black)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lists the same nextThreeEvents as the calendar's next-up rows, each with the whole days left
 * from today.
 */
@Composable
fun CountdownScreen(modifier: Modifier = Modifier, onBack: () -> Unit) {
    // Delegated with by, so uiState is the current value here and any read recomposes this screen.
    val viewModel: CalendarViewModel = viewModel(factory = AppViewModelProvider.Factory)
    val uiState by viewModel.uiState.collectAsState()
    // Recomputed on every recomposition, so today is the local midnight at the time of the last
    // redraw.
    val today = startOfDay(System.currentTimeMillis())

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(White)
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = GiftlyBlue)
            }
            Text("countdown", color = GiftlyBlue, fontSize = 30.sp, style = MaterialTheme.typography.headlineSmall)
        }
        // For example, an event two local days ahead gives 172,800,000 / 86,400,000 = 2.0, shown
        // as "2 days"; an event today gives "0 days".
        uiState.nextThreeEvents.forEach { event ->
            // Rounded, so a daylight-saving day of 23 or 25 hours still counts as one.
            val days = ((startOfDay(event.date) - today) / 86_400_000.0).roundToInt()
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = GiftlyBeige)
            ) {
                Row(modifier = Modifier.padding(16.dp)) {
                    Text(event.title, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                    // Only exactly 1 takes the singular.
                    Text(if (days == 1) "1 day" else "$days days", color = GiftlyOrange)
                }
            }
        }
    }
}

// The dimmed full-screen Box with a Card, as PersonScreen's dialogs; onSave adds the round save button.
@Composable
private fun CalendarDialog(
    onDismiss: () -> Unit,
    onSave: (() -> Unit)?,
    content: @Composable ColumnScope.() -> Unit
) {
    // Clicking the dimmed backdrop dismisses the dialog.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable { onDismiss() }
    ) {
        // The empty clickable takes taps on the dialog area, so they do not fall through to the
        // backdrop's dismiss.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.9f)
                .wrapContentHeight()
                .clickable { }
        ) {
            // The 35 dp bottom padding is half of the 70 dp save button, so the button, aligned to
            // BottomCenter, straddles the card's lower edge.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 35.dp),
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = White),
                content = content
            )
            // Shown only when onSave is given; the day-list dialog passes null.
            if (onSave != null) {
                FloatingActionButton(
                    onClick = onSave,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .size(70.dp),
                    shape = CircleShape,
                    containerColor = GiftlyBlue,
                    elevation = FloatingActionButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp)
                ) {
                    Icon(
                        painterResource(id = R.drawable.outline_done_24),
                        contentDescription = "Save Event",
                        modifier = Modifier.size(30.dp),
                        tint = White
                    )
                }
            }
        }
    }
}

/**
 * Builds a new entry for the tapped day; Save shows the title error instead of saving when the
 * title is blank or no date is set.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddEventDialog(day: Triple<Int, Int, Int>, onDismiss: () -> Unit, onSave: (CalendarEvent) -> Unit) {
    val title = remember { mutableStateOf("") }
    val showError = remember { mutableStateOf(false) }
    val date = remember {
        // clear() zeroes every field first, so set(year, month, day) yields local midnight of that
        // day with no leftover time of day.
        mutableStateOf<Long?>(Calendar.getInstance().apply { clear(); set(day.first, day.second, day.third) }.timeInMillis)
    }
    // False saves the title as typed; true appends 's Birthday, so "Zoe" is saved as "Zoe's
    // Birthday".
    val isBirthday = remember { mutableStateOf(false) }
    val expanded = remember { mutableStateOf(false) }
    val showDatePicker = remember { mutableStateOf(false) }

    CalendarDialog(onDismiss = onDismiss, onSave = {
        val pickedDate = date.value
        if (title.value.isBlank() || pickedDate == null) {
            showError.value = true
        } else {
            // Only title and date are given, so every other CalendarEvent field keeps its default.
            onSave(CalendarEvent(
                title = if (isBirthday.value) "${title.value}'s Birthday" else title.value,
                date = pickedDate
            ))
        }
    }) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                "add an event", color = GiftlyBlue, style = MaterialTheme.typography.headlineSmall,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            // Typing clears the error at once, before Save is pressed again.
            OutlinedTextField(
                value = title.value,
                onValueChange = { title.value = it; showError.value = false },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("title") },
                isError = showError.value,
                supportingText = if (showError.value) { { Text("Please enter a title") } } else null,
                singleLine = true,
                shape = RoundedCornerShape(12.dp)
            )
            OutlinedButton(onClick = { showDatePicker.value = true }, modifier = Modifier.fillMaxWidth()) {
                AddEventDateButtonContent(date)
            }
            // expanded and isBirthday are handed to AddEventDropdownField, which is composed in
            // this box's scope.
            ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = it }) {
                AddEventDropdownField(isBirthday, expanded)
            }
        }
    }
    // Composed beside the frame rather than inside it, this opens as its own dialog while
    // showDatePicker is true; a confirmed pick replaces date.
    EventDatePicker(showDatePicker, date.value) { date.value = it }
}

/**
 * remember(event) resets every field when a different event is passed in.
 */
@Composable
private fun EditEventDialog(event: CalendarEvent, onDismiss: () -> Unit, onSave: (CalendarEvent) -> Unit) {
    val name = remember(event) { mutableStateOf(event.title) }
    val showError = remember(event) { mutableStateOf(false) }
    val showDatePicker = remember(event) { mutableStateOf(false) }
    val selectedDate = remember(event) { mutableStateOf(event.date) }
    // The field and picker holders go to this content object, whose Content is drawn inside the
    // frame below, along with this composition's focus manager.
    val content = CalendarScreenEditEventDialogContent(
        onDismiss, LocalFocusManager.current, name, showError, showDatePicker, selectedDate
    )

    // Only a blank title is refused; copy keeps the event's id and other fields and changes just
    // the title and date.
    CalendarDialog(onDismiss = onDismiss, onSave = {
        if (name.value.isBlank()) {
            showError.value = true
        } else {
            onSave(event.copy(title = name.value, date = selectedDate.value))
        }
    }) {
        with(content) { Content() }
    }
    EventDatePicker(showDatePicker, selectedDate.value) { selectedDate.value = it }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EventDatePicker(showDatePicker: MutableState<Boolean>, date: Long?, onPick: (Long) -> Unit) {
    // The picker state is created inside this branch, so it leaves composition when the picker
    // closes and is rebuilt from the current date on the next open.
    if (showDatePicker.value) {
        // The picker counts days from UTC midnight; entries are kept at local midnight.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = date?.let { it + TimeZone.getDefault().getOffset(it) }
        )
        // For example, in a UTC+2 zone local midnight is 22:00 UTC of the previous day, so adding
        // the two-hour offset gives UTC midnight of the intended day, and confirming subtracts it
        // again. With nothing selected, confirm only closes and onPick is not called.
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = {
                IconButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let { onPick(it - TimeZone.getDefault().getOffset(it)) }
                        showDatePicker.value = false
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
                    onClick = { showDatePicker.value = false },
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
 * Builds a new formatter on every call and uses the device locale and time zone.
 */
private fun formatDate(millis: Long) = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(millis))

/**
 * Zeroes the time fields in the device time zone, giving local midnight of the same day; the
 * countdown uses it on both sides of its subtraction.
 */
private fun startOfDay(millis: Long) = Calendar.getInstance().apply {
    timeInMillis = millis
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis
