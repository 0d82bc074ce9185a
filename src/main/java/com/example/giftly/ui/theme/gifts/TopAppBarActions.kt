/*
 * Draws the app bar's overflow icon and a dropdown whose open state lives in showMenu. Each entry
 * closes the menu and raises one dialog flag.
 */
package com.example.giftly.ui.theme.gifts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.giftly.ui.theme.GiftlyBrown

// Top app bar actions: overflow button that opens the person menu
internal class TopAppBarActions(
    private val showMenu: MutableState<Boolean>,
    private val showEditPersonDialog: MutableState<Boolean>,
    private val showDeletePersonDialog: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // Tapping the icon only sets showMenu, and the DropdownMenu below reads that flag to
        // decide whether it is shown.
        IconButton(onClick = { showMenu.value = true }) {
            Icon(
                Icons.Default.MoreVert,
                contentDescription = "תפריט",
                tint = GiftlyBrown
            )
        }
        // Dismissing by tapping outside or pressing back clears the flag, so the next tap can
        // reopen the menu.
        DropdownMenu(
            expanded = showMenu.value,
            onDismissRequest = { showMenu.value = false }
        ) {
            // Each item clears showMenu before setting its dialog flag, so the menu does not stay
            // open behind the dialog. This item opens person editing, and the next one opens
            // person deletion.
            DropdownMenuItem(
                text = { Text("ערוך שם אדם", color = GiftlyBrown) },
                onClick = { showMenu.value = false; showEditPersonDialog.value = true }
            )
            DropdownMenuItem(
                text = { Text("מחק אדם", color = GiftlyBrown) },
                onClick = { showMenu.value = false; showDeletePersonDialog.value = true }
            )
        }
    }
}
