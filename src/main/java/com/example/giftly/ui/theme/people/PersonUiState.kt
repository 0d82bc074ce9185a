/*
 * Bundles the people list and the currently selected person into one immutable screen state.
 */
package com.example.giftly.ui.theme.people

import com.example.giftly.data.Person

data class PersonUiState(
    val people: List<Person> = emptyList(),
    val selectedPerson: Person? = null
)
