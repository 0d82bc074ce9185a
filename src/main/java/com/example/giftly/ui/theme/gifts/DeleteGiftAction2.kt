package com.example.giftly.ui.theme.gifts

import com.example.giftly.data.Gift

internal class DeleteGiftAction2(
    private val giftViewModel: GiftViewModel,
    private val gift: Gift
) : Function0<Unit> {
    /**
     * Deletes the gift captured when this action was built.
     */
    override fun invoke() {
        giftViewModel.deleteGift(gift)
    }
}
