/*
 * Holds one person's gift list and the id of the single expanded gift, if any.
 */
package com.example.giftly.ui.theme.gifts

import com.example.giftly.data.Gift

data class GiftUiState(
    val gifts: List<Gift> = emptyList(),
    val expandedGiftId: Int? = null
)
