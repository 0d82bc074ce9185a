/*
 * Merges people and stored events into one date-sorted list for a calendar screen and exposes it
 * as a state flow. On each emission, people with a birth date become unsaved birthday events, and
 * the stored events linked to a person pass through asNextOccurrence. The merged list is then
 * filtered from the start of today to pick the next three. The add, update and delete methods only
 * forward to the repository and never set the state themselves.
 */
package com.example.giftly.ui.theme.calendar

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.giftly.data.CalendarEvent
import com.example.giftly.data.CalendarEventRepository
import com.example.giftly.data.PersonRepository
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class CalendarViewModel(
    private val personRepository: PersonRepository,
    private val calendarRepository: CalendarEventRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Starts empty, so collectors see no events until both repository flows have emitted once.
     */
    private val _uiState = MutableStateFlow(CalendarUiState())
    val uiState: StateFlow<CalendarUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // combine waits for a first value from each flow, then rebuilds the whole state
            // whenever either flow emits.
            combine(
                personRepository.getAllPeople(), // Flow<List<Person>>
                calendarRepository.getAllEvents()
            ) { people, events ->

                // Create temporary "virtual" events for birthdays
                val birthdayEvents = people.mapNotNull { person ->
                    person.birthDate?.let { date ->
                        CalendarEvent(
                            id = 0,
                            title = "${person.firstName}${person.lastName?.let { " $it" } ?: ""}'s Birthday",
                            date = date,
                            personId = person.id,
                            notes= person.notes
                        ).asNextOccurrence()
                    }
                }

                // Events without a person keep their stored date unchanged.
                val processedEvents = events.map {
                    if (it.personId != null) {
                        it.asNextOccurrence()
                    } else {
                        it
                    }
                }

                // Combine manual events and birthday events
                val combinedList = (processedEvents + birthdayEvents)
                    .sortedBy { it.date }

                // This is midnight in the default time zone, computed per emission, so "today"
                // advances only when a repository emits again.
                val todayStart = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis

                // Compare by the start of each event's day
                val upcoming = combinedList.filter {
                    val eventDayStart = Calendar.getInstance().apply {
                        timeInMillis = it.date
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }.timeInMillis
                    // An event at 09:00 today still counts when checked at 15:00, because both
                    // times truncate to the same midnight.
                    eventDayStart >= todayStart
                }

                // Since combinedList is already sorted, take(3) yields the three earliest upcoming
                // events, or fewer if fewer exist.
                CalendarUiState(
                    allEvents = combinedList,
                    nextThreeEvents = upcoming.take(3)
                )
            }.collect { state ->
                _uiState.value = state
            }
        }
    }

    /**
     * uiState reflects this only when getAllEvents emits again.
     */
    fun addEvent(event: CalendarEvent) {
        viewModelScope.launch {
            calendarRepository.addEvent(event)
        }
    }

    fun updateEvent(event: CalendarEvent) {
        viewModelScope.launch {
            calendarRepository.updateEvent(event)
        }
    }

    fun deleteEvent(event: CalendarEvent) {
        viewModelScope.launch {
            calendarRepository.deleteEvent(event)
        }
    }
}
