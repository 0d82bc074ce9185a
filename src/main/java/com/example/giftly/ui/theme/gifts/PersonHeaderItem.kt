/*
 * Draws the header row for the gift list from an optional person.
 */
package com.example.giftly.ui.theme.gifts

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.giftly.data.Person

// List header item: compact person details followed by a spacer
internal class PersonHeaderItem(
    private val person: Person?
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // With a null person only the 18 dp spacer is drawn, so the row still keeps its gap.
        person?.let {
            PersonDetailsHeaderCompact(it)
        }
        Spacer(Modifier.height(18.dp))
    }
}
