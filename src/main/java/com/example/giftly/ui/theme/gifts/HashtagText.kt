package com.example.giftly.ui.theme.gifts

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.giftly.ui.theme.GiftlyBlue

/**
 * Reading selectedHashtags.value inside invoke makes this Text recompose whenever a new set is
 * assigned; a selected tag turns bold.
 */
class HashtagText(
    private val hashtag: String,
    private val selectedHashtags: MutableState<Set<String>>
) {
    @Composable
    operator fun invoke() {
        // Exact, case-sensitive match on hashtag, which is stored without the "#" added here for
        // display. The state only notices a new Set being assigned to selectedHashtags.value, and
        // that assignment recomposes this weight.
        Text(
            text = "#$hashtag",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
            color = GiftlyBlue,
            fontWeight = if (selectedHashtags.value.contains(hashtag)) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
