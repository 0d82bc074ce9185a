/*
 * Builds the one factory that creates the person, gift and calendar view models. Each initializer
 * reads the Application from the creation extras under APPLICATION_KEY and casts it to
 * GiftlyApplication to get its shared repositories. If the host application is of any other type,
 * that cast throws. The gift and calendar models also get a SavedStateHandle created from the same
 * extras.
 */
package com.example.giftly.ui.theme

import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.example.giftly.GiftlyApplication
import com.example.giftly.ui.theme.calendar.CalendarViewModel
import com.example.giftly.ui.theme.gifts.GiftViewModel
import com.example.giftly.ui.theme.people.PersonViewModel

object AppViewModelProvider {
    /**
     * Each initializer is matched by the class of view model being requested, so the order of the
     * blocks does not matter.
     */
    val Factory = viewModelFactory {

        //PersonViewModel
        initializer { PersonViewModel(
            repository = (this[APPLICATION_KEY] as GiftlyApplication).personRepository
        )
            }
        //GiftViewModel
        initializer { GiftViewModel(
            savedStateHandle = this.createSavedStateHandle(),
            repository = (this[APPLICATION_KEY] as GiftlyApplication).giftRepository
        )
            }
        // Gets two repositories from the same application instance, alongside its own
        // SavedStateHandle.
        initializer { CalendarViewModel(
            personRepository = (this[APPLICATION_KEY] as GiftlyApplication).personRepository,
            calendarRepository = (this[APPLICATION_KEY] as GiftlyApplication).calendarEventRepository,
            savedStateHandle = this.createSavedStateHandle()
        )
        }

    }
}
