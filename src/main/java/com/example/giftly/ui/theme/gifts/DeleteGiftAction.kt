/*
 * Wraps deleting one captured gift through the view model as a no-argument callback.
 */
package com.example.giftly.ui.theme.gifts

import com.example.giftly.data.Gift

internal class DeleteGiftAction(
    private val giftViewModel: GiftViewModel,
    private val gift: Gift
) : () -> Unit {
    override fun invoke() {
        giftViewModel.deleteGift(gift)
    }
}
