/*
 * Keeps the people screen's state in one StateFlow: a collector started at construction copies
 * each emitted list into state, and selection runs a second collector that finds the chosen id
 * again in every emission. Writes only launch repository calls.
 */
package com.example.giftly.ui.theme.people

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.giftly.data.Person
import com.example.giftly.data.PersonRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PersonViewModel(private val repository: PersonRepository) : ViewModel() {

    private val _personUiState = MutableStateFlow(PersonUiState())
    /**
     * The UI reads this read-only view, and every update replaces the whole PersonUiState with a
     * copy.
     */
    val personUiState: StateFlow<PersonUiState> = _personUiState.asStateFlow()

    init {
        viewModelScope.launch {
            repository.getAllPeople().collect { people ->
                _personUiState.update { it.copy(people = people) }
            }
        }
    }

    private var selectionJob: Job? = null

    fun selectPerson(personId: Int) {
        // Only the latest selection keeps following the list.
        selectionJob?.cancel()
        selectionJob = viewModelScope.launch {
            repository.getAllPeople().collect { people ->
                val person = people.find { it.id == personId }
                _personUiState.update { it.copy(selectedPerson = person) }
            }
        }
    }

    fun clearSelectedPerson() {
        // Cancel first, or the old collector would set selectedPerson again on the next emission.
        selectionJob?.cancel()
        _personUiState.update { it.copy(selectedPerson = null) }
    }

    /**
     * Writes go only to the repository; the list in state changes only when getAllPeople emits again.
     */
    fun addPerson(firstName: String, lastName: String? = null, birthDate: Long? = null, notes: String? = null, photoUri: String? = null) {
        viewModelScope.launch {
            repository.addPerson(firstName, lastName, birthDate, notes, photoUri)
        }
    }

    fun updatePerson(person: Person) {
        // This returns at once, and the caller gets no result back from the repository call.
        viewModelScope.launch {
            repository.updatePerson(person)
        }
    }

    fun deletePerson(person: Person) {
        viewModelScope.launch {
            repository.deletePerson(person)
        }
    }
}
