/*
 * Draws an add-person tile for a lazy grid: a full-width square with 16 dp rounded corners, a
 * beige fill and a centred 48 dp grey plus icon. Tapping it sets the shared showAddPersonDialog
 * state to true. Nothing here sets it back to false, so closing the dialog depends on whoever
 * holds that state.
 */
package com.example.giftly.ui.theme.people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.example.giftly.ui.theme.GiftlyBeige
import com.example.giftly.ui.theme.GiftlyGrey

internal class PersonGridAddItem(
    val showAddPersonDialog: MutableState<Boolean>
) {
    @Composable
    fun invoke(
        scope: LazyGridItemScope
    ) {
        // Clip comes before background and clickable, so both the beige fill and the touch ripple
        // stop at the rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.0f)
                .clip(RoundedCornerShape(16.dp))
                .background(GiftlyBeige)
                .clickable(onClick = remember {
                    {
                        // The remembered lambda keeps one instance across recompositions.
                        showAddPersonDialog.value = true
                    }
                }),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Default.Add,
                contentDescription = "Add Person",
                modifier = Modifier.size(48.dp),
                tint = GiftlyGrey
            )
        }
    }
}
