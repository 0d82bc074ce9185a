package com.example.giftly.ui.theme.gifts

import com.example.giftly.data.Gift

fun readName(nameState: androidx.compose.runtime.MutableState<String>): String = nameState.value

fun writeName(nameState: androidx.compose.runtime.MutableState<String>, s: String) {
    nameState.value = s
}

fun readPrice(priceState: androidx.compose.runtime.MutableState<String>): String = priceState.value

fun writePrice(priceState: androidx.compose.runtime.MutableState<String>, s: String) {
    priceState.value = s
}

fun readLink(linkState: androidx.compose.runtime.MutableState<String>): String = linkState.value

fun writeLink(linkState: androidx.compose.runtime.MutableState<String>, s: String) {
    linkState.value = s
}

fun readNotes(notesState: androidx.compose.runtime.MutableState<String>): String = notesState.value

fun writeNotes(notesState: androidx.compose.runtime.MutableState<String>, s: String) {
    notesState.value = s
}

fun readSelectedHashtags(selectedHashtagsState: androidx.compose.runtime.MutableState<Set<String>>): Set<String> = selectedHashtagsState.value

fun writeSelectedHashtags(
    selectedHashtagsState: androidx.compose.runtime.MutableState<Set<String>>,
    hashtags: Set<String>
) {
    selectedHashtagsState.value = hashtags
}

fun readShowError(showErrorState: androidx.compose.runtime.MutableState<Boolean>): Boolean = showErrorState.value

fun writeShowError(showErrorState: androidx.compose.runtime.MutableState<Boolean>, b: Boolean) {
    showErrorState.value = b
}

// Builds a gift from the form fields and hands it to onSave; a blank name shows the error instead.
private fun saveGift(
    onSave: (Gift) -> Unit,
    gift: Gift?,
    nameState: androidx.compose.runtime.MutableState<String>,
    priceState: androidx.compose.runtime.MutableState<String>,
    linkState: androidx.compose.runtime.MutableState<String>,
    notesState: androidx.compose.runtime.MutableState<String>,
    selectedHashtagsState: androidx.compose.runtime.MutableState<Set<String>>,
    showErrorState: androidx.compose.runtime.MutableState<Boolean>
) {
    // Only a blank check; the name is saved untrimmed, so "  Book " keeps its spaces.
    if (readName(nameState).isNotBlank()) {
        // With no gift, id and personId fall back to 0 and isGifted to false; an existing gift
        // keeps all three. Unparseable price becomes null: "12.5" gives 12.5, "12,50" or "" give
        // null. Blank link or notes and an empty hashtag set are stored as null, not empty.
        val updatedGift = Gift(
            id = gift?.id ?: 0,
            personId = gift?.personId ?: 0,
            name = readName(nameState),
            price = readPrice(priceState).toDoubleOrNull(),
            link = readLink(linkState).takeIf { it.isNotBlank() },
            notes = readNotes(notesState).takeIf { it.isNotBlank() },
            isGifted = gift?.isGifted ?: false,
            hashtags = readSelectedHashtags(selectedHashtagsState).takeIf { it.isNotEmpty() }?.toList()
        )
        onSave(updatedGift)
    } else {
        // Only raises the error; nothing here clears it, and onSave is skipped.
        writeShowError(showErrorState, true)
    }
}
