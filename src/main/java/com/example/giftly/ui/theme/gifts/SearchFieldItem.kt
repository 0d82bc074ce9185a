/*
 * Draws the gift search box as a list row bound to shared query state, followed by spacing.
 */
package com.example.giftly.ui.theme.gifts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.giftly.ui.theme.GiftlyBrown
import com.example.giftly.ui.theme.GiftlyDarkOrange
import com.example.giftly.ui.theme.GiftlyOrange

internal class SearchFieldItem(
    private val searchQuery: MutableState<String>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Each keystroke writes the full new text into searchQuery, and reading its value here
        // redraws the field whenever that state changes. The field is single-line with a fixed 56
        // dp height, and a bold brown Hebrew placeholder shows while the query is empty.
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier.fillMaxWidth().height(56.dp),
            singleLine = true,
            placeholder = {
                Text(
                    text = "חפש מתנה...",
                    color = GiftlyBrown,
                    fontWeight = FontWeight.Bold
                )
            },
            shape = RoundedCornerShape(13.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor   = GiftlyOrange,
                unfocusedBorderColor = GiftlyDarkOrange
            )
        )
        // Leaves an 18 dp gap under the field, the same gap the person header leaves.
        Spacer(Modifier.height(18.dp))
    }
}
