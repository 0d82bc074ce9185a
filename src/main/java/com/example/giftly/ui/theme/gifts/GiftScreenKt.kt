package com.example.giftly.ui.theme.gifts

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.giftly.data.Gift
import com.example.giftly.ui.theme.people.PersonUiState

// Small state read and write helpers for the gift screen's dialogs and menu, plus the handler that saves a gift.

private fun readGiftUiState(state: State<GiftUiState>): GiftUiState = state.value
private fun readPersonUiState(state: State<PersonUiState>): PersonUiState = state.value

private fun readShowAddGiftDialog(state: MutableState<Boolean>): Boolean = state.value
private fun readEditingGift(state: MutableState<Gift?>): Gift? = state.value

private fun readShowEditPersonDialog(state: MutableState<Boolean>): Boolean = state.value
private fun readShowDeletePersonDialog(state: MutableState<Boolean>): Boolean = state.value
private fun readShowMenu(state: MutableState<Boolean>): Boolean = state.value
private fun readSearchQuery(state: MutableState<String>): String = state.value

private fun writeShowAddGiftDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun writeEditingGift(state: MutableState<Gift?>, value: Gift?) {
    state.value = value
}

private fun writeShowEditPersonDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun writeShowDeletePersonDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun writeShowMenu(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun writeSearchQuery(state: MutableState<String>, value: String) {
    state.value = value
}

// Adds a new gift for the person, or updates the one being edited, then closes the dialog.
private fun onGiftSaved(
    giftViewModel: GiftViewModel,
    personId: Int,
    editingGift: MutableState<Gift?>,
    showAddGiftDialog: MutableState<Boolean>,
    gift: Gift,
) {
    // The mode is decided from editingGift before it is cleared below; null means add, anything
    // else means update.
    if (readEditingGift(editingGift) == null) {
        // Only a new gift is stamped with this person's id; an edited gift keeps whatever personId
        // it already carries.
        giftViewModel.addGift(gift.copy(personId = personId))
    } else {
        giftViewModel.updateGift(gift)
    }
    // This runs after either branch, so every save dismisses the dialog.
    writeShowAddGiftDialog(showAddGiftDialog, false)
    // Clearing the edited gift makes the next dialog open in add mode.
    writeEditingGift(editingGift, null)
}
