/*
 * Callback that stores the gift in shared editing state, then sets the flag that opens the
 * add-gift dialog.
 */
package com.example.giftly.ui.theme.gifts

import androidx.compose.runtime.MutableState

import com.example.giftly.data.Gift

internal class EditGiftAction(
    private val gift: Gift,
    private val editingGift: MutableState<Gift?>,
    private val showAddGiftDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        editingGift.value = gift
        showAddGiftDialog.value = true
    }
}
