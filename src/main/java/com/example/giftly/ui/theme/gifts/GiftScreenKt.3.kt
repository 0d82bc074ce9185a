package com.example.giftly.ui.theme.gifts

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.giftly.data.Gift
import com.example.giftly.data.Person

// Accessors for the state held by the edit-person dialog
private fun getFirstName(firstName: MutableState<String>): String {
    return firstName.value
}

private fun setFirstName(firstName: MutableState<String>, value: String) {
    firstName.value = value
}

private fun getLastName(lastName: MutableState<String>): String {
    return lastName.value
}

private fun setLastName(lastName: MutableState<String>, value: String) {
    lastName.value = value
}

private fun getNotes(notes: MutableState<String>): String {
    return notes.value
}

private fun setNotes(notes: MutableState<String>, value: String) {
    notes.value = value
}

private fun getBirthDate(birthDate: MutableState<Long?>): Long? {
    return birthDate.value
}

private fun setBirthDate(birthDate: MutableState<Long?>, value: Long?) {
    birthDate.value = value
}

private fun getPhotoUri(photoUri: MutableState<String?>): String? {
    return photoUri.value
}

private fun setPhotoUri(photoUri: MutableState<String?>, value: String?) {
    photoUri.value = value
}

private fun getShowDatePicker(showDatePicker: MutableState<Boolean>): Boolean {
    return showDatePicker.value
}

private fun setShowDatePicker(showDatePicker: MutableState<Boolean>, value: Boolean) {
    showDatePicker.value = value
}

private fun getShowError(showError: MutableState<Boolean>): Boolean {
    return showError.value
}

private fun setShowError(showError: MutableState<Boolean>, value: Boolean) {
    showError.value = value
}

// Saves the edited person, keeping its id; blank optional fields become null
private fun savePerson(
    onSave: Function1<Person, Unit>,
    person: Person,
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    birthDate: MutableState<Long?>,
    notes: MutableState<String>,
    photoUri: MutableState<String?>,
    showError: MutableState<Boolean>
) {
    // The first name is the only required field. A blank one, empty or whitespace only, skips
    // onSave, so the person is left unchanged. A valid name is stored untrimmed, so " Ann " keeps
    // its spaces.
    if (getFirstName(firstName).isNotBlank()) {
        // copy keeps every field not listed here, including the id. A blank last name or blank
        // notes become null, so "   " is stored as null rather than as spaces. Birth date and
        // photo URI pass through as they are, null included.
        onSave.invoke(
            person.copy(
                firstName = getFirstName(firstName),
                lastName = if (getLastName(lastName).isNotBlank()) getLastName(lastName) else null,
                birthDate = getBirthDate(birthDate),
                notes = if (getNotes(notes).isNotBlank()) getNotes(notes) else null,
                photoUri = getPhotoUri(photoUri)
            )
        )
    } else {
        // The error flag is only ever set to true here. Nothing in this function clears it once
        // the name becomes valid.
        setShowError(showError, true)
    }
}

// Re-invoke the composables when their scope is recomposed
@Composable
private fun addEditGiftDialogUpdate(
    gift: Gift?, onDismiss: Function0<Unit>, onSave: Function1<Gift?, Unit>
) {
    // Forwards its arguments unchanged. The save callback accepts a null gift.
    AddEditGiftDialog(gift, onDismiss, onSave)
}

@Composable
private fun editPersonDialogUpdate(
    person: Person, onDismiss: Function0<Unit>, onSave: Function1<Person?, Unit>
) {
    EditPersonDialog(person, onDismiss, onSave)
}

@Composable
private fun expandableGiftItemUpdate(
    gift: Gift,
    isExpanded: Boolean,
    onToggleExpanded: Function0<Unit>,
    onEdit: Function0<Unit>,
    onDelete: Function0<Unit>,
    onMarkGiven: Function0<Unit>
) {
    ExpandableGiftItem(gift, isExpanded, onToggleExpanded, onEdit, onDelete, onMarkGiven)
}

@Composable
private fun giftScreenUpdate(personId: Int, onNavigateBack: Function0<Unit>) {
    GiftScreen(personId, onNavigateBack)
}

@Composable
private fun personDetailsHeaderCompactUpdate(person: Person) {
    PersonDetailsHeaderCompact(person)
}
