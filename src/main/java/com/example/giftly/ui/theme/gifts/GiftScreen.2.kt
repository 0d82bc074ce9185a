package com.example.giftly.ui.theme.gifts

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.example.giftly.data.Person
import com.example.giftly.ui.theme.giftlyBlue
import com.example.giftly.ui.theme.giftlyGrey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ---------------------------------------------------------
// Header
// ---------------------------------------------------------

@Composable
fun PersonDetailsHeaderCompact(person: Person) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both branches use the same 150dp rounded box, so the text column keeps its position with
        // or without a photo.
        if (person.photoUri != null) {
            val painter = rememberAsyncImagePainter(person.photoUri)
            Image(
                painter = painter,
                contentDescription = "Profile picture",
                modifier = Modifier
                    .size(150.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Crop
            )
        } else {
            Surface(
                modifier = Modifier
                    .size(150.dp)
                    .clip(RoundedCornerShape(16.dp)),
                color = Color(0xFFE0E0E0)
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // An empty first name shows "?"; uppercase() returns a String, which can be
                    // longer than one character.
                    val initial = person.firstName.firstOrNull()?.uppercase() ?: "?"
                    Text(
                        text = initial,
                        style = MaterialTheme.typography.displayLarge,
                        color = giftlyBlue
                    )
                }
            }
        }

        // Weight gives this column whatever width is left after the 150dp image and 16dp gap.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            person.birthDate?.let { millis ->
                Text(
                    text = "birthday:",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium,
                    color = giftlyGrey
                )
                // Dates are formatted in the device's default time zone, so the day shown for the
                // same millis can differ between zones; 0 shows as 01/01/1970 in UTC.
                val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                val formattedDate = sdf.format(Date(millis))

                Text(
                    text = formattedDate,
                    style = MaterialTheme.typography.bodyMedium,
                    color = giftlyGrey
                )
            }

            // Blank notes are hidden like null ones.
            if (!person.notes.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "notes:",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium,
                    color = giftlyGrey
                )
                Text(
                    text = person.notes,
                    style = MaterialTheme.typography.bodySmall,
                    color = giftlyGrey,
                    maxLines = 2
                )
            }
        }
    }

    // This Spacer and the name Text are emitted into the caller's layout, not the Row, so they
    // only stack below the header when the caller is a Column-like parent.
    Spacer(modifier = Modifier.height(8.dp))

    // The explicit 40sp size overrides the size from titleLarge.
    Text(
        text = buildString {
            append(person.firstName)
            // A null last name adds no trailing space, but an empty one still adds a space.
            if (person.lastName != null) {
                append(" " + person.lastName)
            }
        },
        modifier = Modifier.fillMaxWidth(),
        fontSize = 40.sp,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge,
        color = giftlyBlue
    )
}
