/*
 * Callback that hands one captured gift's id to the view model's details toggle when invoked.
 */
package com.example.giftly.ui.theme.gifts

import com.example.giftly.data.Gift

internal class ToggleDetailsAction(
    private val giftViewModel: GiftViewModel,
    private val gift: Gift
) : () -> Unit {

    override fun invoke() {
        giftViewModel.toggleGiftDetails(gift.id)
    }
}
