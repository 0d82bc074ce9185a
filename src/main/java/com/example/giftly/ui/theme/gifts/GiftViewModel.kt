/*
 * Keeps one person's gifts and the currently expanded gift in an observable state, and passes gift
 * edits on to the repository. At creation it reads the person id from saved state and starts
 * collecting that person's gifts, copying each emitted list into the state. Edit methods launch
 * repository calls in viewModelScope and never write the state themselves, so the list changes
 * only through that collection.
 */
package com.example.giftly.ui.theme.gifts

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.giftly.data.Gift
import com.example.giftly.data.GiftRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GiftViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: GiftRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(GiftUiState())
    val uiState: StateFlow<GiftUiState> = _uiState.asStateFlow()

    /**
     * A missing "personId" key falls back to 0.
     */
    private val personId: Int = savedStateHandle.get<Int>("personId") ?: 0

    init {
        viewModelScope.launch {
            // Collection lasts until viewModelScope is cancelled when the ViewModel is cleared.
            repository.getGiftsForPerson(personId).collect { gifts ->
                _uiState.update { it.copy(gifts = gifts) }
            }
        }
    }

    fun toggleGiftDetails(giftId: Int) {
        _uiState.update { currentState ->
            val isCurrentlyExpanded = currentState.expandedGiftId == giftId
            currentState.copy(
                expandedGiftId = if (isCurrentlyExpanded) null else giftId
            )
        }
    }

    fun addGift(gift: Gift) {
        viewModelScope.launch { repository.addGift(gift) }
    }

    fun updateGift(gift: Gift) {
        viewModelScope.launch { repository.updateGift(gift) }
    }

    fun deleteGift(gift: Gift) {
        viewModelScope.launch { repository.deleteGift(gift) }
    }

    fun markGifted(gift: Gift, gifted: Boolean) {
        viewModelScope.launch { repository.setGifted(gift.id, gifted) }
    }
}
