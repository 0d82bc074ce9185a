/*
 * Draws one person as a clickable square tile. The picture or initial and then the name are
 * stacked inside one centred Box, so the name is drawn over the picture.
 */
package com.example.giftly.ui.theme.people

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.example.giftly.data.Person
import com.example.giftly.ui.theme.GiftlyBeige
import com.example.giftly.ui.theme.GiftlyBlue

/**
 * Square grid tile for one person: the photo, or the first initial without one, and the name. A
 * tap passes the person's id to onPersonClick.
 */
@Composable
fun PersonScreenItem(
    person: Person,
    onPersonClick: (Int) -> Unit
) {
    // The width fills the cell and aspectRatio(1f) makes the height equal; clip comes before
    // background, so both the beige fill and the picture keep the 16 dp rounded corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.0f)
            .clip(RoundedCornerShape(16.dp))
            .background(GiftlyBeige)
            .clickable(onClick = PersonClickAction(onPersonClick, person)),
        contentAlignment = Alignment.Center
    ) {
        // Coil loads the URI asynchronously, and ContentScale.Crop fills the square and cuts off
        // whatever overflows.
        if (person.photoUri != null) {
            Image(
                painter = rememberAsyncImagePainter(person.photoUri),
                contentDescription = person.firstName,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // An empty first name shows "?"; otherwise the tile shows the first character
            // upper-cased.
            Text(
                text = person.firstName.firstOrNull()?.uppercase() ?: "?",
                style = MaterialTheme.typography.displayMedium,
                color = GiftlyBlue
            )
        }
        // Composed last, so it sits on top of the picture at the bottom centre.
        Text(
            text = person.firstName,
            style = MaterialTheme.typography.titleMedium,
            color = GiftlyBlue,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(8.dp)
        )
    }
}
