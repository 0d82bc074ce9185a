/*
 * Wraps one person and a callback into a no-argument click handler that passes that person's id.
 */
package com.example.giftly.ui.theme.people

import com.example.giftly.data.Person

internal class PersonClickAction(
    val onPersonClick: (Int) -> Unit,
    val person: Person
) : () -> Unit {
    override fun invoke() {
        return onPersonClick(person.id)
    }
}
