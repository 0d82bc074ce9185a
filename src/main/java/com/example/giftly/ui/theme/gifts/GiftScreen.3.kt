package com.example.giftly.ui.theme.gifts

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.giftly.data.Gift
import com.example.giftly.ui.theme.GiftlyBeige
import com.example.giftly.ui.theme.GiftlyBlue
import com.example.giftly.ui.theme.GiftlyGrey

// Expandable gift card: its toggle state, its checkbox, name, hashtags and expand icon.
@Composable
fun ExpandableGiftItem(
    gift: Gift,
    initiallyExpanded: Boolean,
    onToggleExpand: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onToggleGifted: () -> Unit
) {
    // The expanded flag lives in this composable and survives recomposition. Only the first value
    // of initiallyExpanded seeds it; later changes reach it only through the effect below.
    var expanded by remember { mutableStateOf(initiallyExpanded) }

    // Reruns whenever initiallyExpanded changes, but it can only force the card open. A change to
    // false never collapses it, so the card keeps the state the user left it in.
    LaunchedEffect(initiallyExpanded) {
        if (initiallyExpanded) {
            expanded = true
        }
    }

    val textColor = if (gift.isGifted) GiftlyGrey else GiftlyBlue

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clickable {
                // The caller is told first, then the local flag flips. The caller's state is never
                // read back, so the two can drift apart.
                onToggleExpand()
                expanded = !expanded
            },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = GiftlyBeige)
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier
                    .padding(20.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Top row: checkbox + name/hashtags + arrow
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The new checked value is ignored. The box only shows a change once the
                    // caller passes in a gift with isGifted flipped.
                    Checkbox(
                        checked = gift.isGifted,
                        onCheckedChange = { onToggleGifted() },
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .clip(RoundedCornerShape(15.dp)),
                        colors = CheckboxDefaults.colors(
                            checkedColor = GiftlyBlue,
                            uncheckedColor = GiftlyBlue,
                        )
                    )

                    // Weight 1 takes the width left over, which keeps the arrow at the far end
                    // even with long names.
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(
                            text = gift.name,
                            color = GiftlyBlue,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium
                        )
                        // A null or empty list draws neither the spacer nor the tag line. For
                        // example, ["toys", "kids"] shows "#toys #kids".
                        if (!gift.hashtags.isNullOrEmpty()) {
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = gift.hashtags.joinToString(" ") { "#$it" },
                                color = GiftlyBlue,
                                fontWeight = FontWeight.Normal,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                    Icon(
                        imageVector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                        contentDescription = "Expand",
                        tint = GiftlyBlue
                    )
                }

                AnimatedVisibility(visible = expanded) {
                    giftExpandedContent(gift, onEdit, onDelete)
                }
            }

            // Overlay grey background for gifted gifts
            if (gift.isGifted) {
                // It is declared after the Column, so it draws on top of the whole card.
                // matchParentSize takes the Column's size without changing the Box's size.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(GiftlyGrey.copy(alpha = 0.5f))
                )
            }
        }
    }
}
