/*
 * Callback asking the view model to set the captured gift's gifted flag to its opposite.
 */
package com.example.giftly.ui.theme.gifts

import com.example.giftly.data.Gift

internal class ToggleGiftedAction(
    private val giftViewModel: GiftViewModel,
    private val gift: Gift
) : () -> Unit {
    override fun invoke() {
        giftViewModel.markGifted(gift, !gift.isGifted)
    }
}
