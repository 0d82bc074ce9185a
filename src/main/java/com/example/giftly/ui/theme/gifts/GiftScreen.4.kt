package com.example.giftly.ui.theme.gifts

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.example.giftly.R
import com.example.giftly.data.Gift
import com.example.giftly.ui.theme.GiftlyOrange
import com.example.giftly.ui.theme.Sriracha
import com.example.giftly.ui.theme.White

@Composable
private fun ExpandableGiftItem(
    gift: Gift,
    isSelected: Boolean,
    isInSelectionMode: Boolean,
    onToggleSelect: () -> Unit,
    onToggleExpand: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onSelectOnly: () -> Unit
) {
    // Empty strings count as absent, so a gift with link "" and notes "" and no price has nothing
    // to expand.
    val hasExtraDetails = gift.price != null || !gift.link.isNullOrEmpty() || !gift.notes.isNullOrEmpty()
    // Expansion lives only in this item's remembered state. onToggleExpand is told of each toggle,
    // but what is shown here follows only this local flag.
    var expanded by remember { mutableStateOf(false) }

    // Selected cards get a tinted background. A tap flips expansion and notifies the caller; a
    // long press calls onSelectOnly.
    Card(
        border = null, 
        colors = if (isSelected) CardDefaults.cardColors(
            containerColor = Color(229,236,246)
        ) else CardDefaults.cardColors(
            containerColor = Color(255,255,255)
        ),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 4.dp)
            .clickable { expanded = !expanded; onToggleExpand() }
            .pointerInput(Unit) { detectTapGestures(onLongPress = { onSelectOnly() }) }
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.Top) {
            if (isInSelectionMode) {
                // The new checked value is ignored; the caller decides the selection through
                // onToggleSelect.
                Checkbox(checked = isSelected, onCheckedChange = { onToggleSelect() }, modifier = Modifier.padding(end = 8.dp))
            }
            Column(modifier = Modifier.weight(1f)) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The weight leaves room at the end for the bought badge.
                    Text(gift.name, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    if (gift.bought) {
                        Surface(color = Color(179,208,226), shape = RoundedCornerShape(8.dp)) {
                            Text("Købt", color = Color(41,103,179), style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp))
                        }
                    }
                }
                if (gift.hashtags.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(6.dp))
                    // A horizontal lazy row lets many tags scroll sideways on one line instead of
                    // wrapping.
                    androidx.compose.foundation.lazy.LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        // items needs a List, so the tags are copied into one.
                        items(gift.hashtags.toList()) { tag -> HashtagChip(tag) }
                    }
                }
                if (hasExtraDetails) {
                    // Grå indhold når expanded
                    Column(
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .background(
                                color = if (expanded) Color.LightGray else Color.Transparent,
                                shape = MaterialTheme.shapes.small
                            )
                            .padding(if (expanded) 8.dp else 0.dp)
                    ) {
                        // Expanded shows each present field on its own line in this order;
                        // collapsed shows a single-line preview.
                        if (expanded) {
                            // 1. LINK
                            if (!gift.link.isNullOrEmpty()) {
                                Spacer(modifier = Modifier.height(4.dp))
                                val annotatedLinkString = AnnotatedString.Builder().apply {
                                    // The annotation spans the leading space as well as the URL,
                                    // since both are appended inside it; pop closes it so "Link:"
                                    // stays outside.
                                    pushStringAnnotation(tag = "URL", annotation = gift.link)
                                    withStyle(style = SpanStyle(
                                        color = Color(57, 161, 239), // Links er normalt blåfarvet
                                        textDecoration = TextDecoration.Underline
                                    )) { append(" ${gift.link}") }
                                    pop()
                                }.toAnnotatedString()

                                Text(
                                    text = AnnotatedString("Link:") + annotatedLinkString,
                                    style = MaterialTheme.typography.labelSmall,
                                    modifier = Modifier.fillMaxWidth()
                                )
                            }
                            // 2. PRIS
                            if (gift.price != null) {
                                Spacer(modifier = Modifier.height(4.dp))
                                Text(
                                    text = buildAnnotatedString {
                                        // Bold label followed by the value in normal weight; each
                                        // pop closes the style pushed before it.
                                        pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
                                        append("Pris: ")
                                        pop()
                                        pushStyle(SpanStyle(fontWeight = FontWeight.Normal))
                                        append(gift.price.toString())
                                        pop()
                                    },
                                    style = MaterialTheme.typography.labelSmall,
                                    modifier = Modifier.fillMaxWidth()
                                )
                            }

                            // 3. NOTE
                            if (!gift.notes.isNullOrEmpty()) {
                                Spacer(modifier = Modifier.height(4.dp))
                                Text(
                                    text = buildAnnotatedString {
                                        pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
                                        append("Note: ")
                                        pop()
                                        pushStyle(SpanStyle(fontWeight = FontWeight.Normal))
                                        append(gift.notes)
                                        pop()
                                    },
                                    style = MaterialTheme.typography.labelSmall,
                                    modifier = Modifier.fillMaxWidth()
                                )
                            }
                        } else {
                            // LUKKET TILSTAND: Vi viser de to første felter som tekst
                            val previews = mutableListOf<String>()

                            if (!gift.link.isNullOrEmpty()) previews.add("Link")
                            // Price is a Double?, so it prints in Kotlin's Double form: a price of
                            // 100 shows as "Pris: 100.0".
                            if (gift.price != null) previews.add("Pris: ${gift.price}")
                            if (!gift.notes.isNullOrEmpty()) previews.add("Note: ${gift.notes}")

                            // Always true here because hasExtraDetails held, but the check keeps
                            // an empty Text from being laid out.
                            if (previews.isNotEmpty()) {
                                Text(
                                    text = previews.take(2).joinToString("; "),
                                    style = MaterialTheme.typography.labelSmall,
                                    maxLines = 1,
                                    fontWeight = FontWeight.SemiBold,
                                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                                    modifier = Modifier.fillMaxWidth()
                                )
                            }
                        }
                    }
                }
            }
            // Edit and delete are hidden in selection mode. Otherwise they show once expanded, or
            // always when there are no details to expand.
            if (!isInSelectionMode && (expanded || !hasExtraDetails)) {
                Row {
                    IconButton(onClick = onEdit, modifier = Modifier.size(32.dp)) {
                        Icon(Icons.Default.Edit, contentDescription = "Rediger", modifier = Modifier.size(18.dp))
                    }
                    IconButton(
                        onClick = onDelete,
                        modifier = Modifier.size(32.dp)
                    ) {
                        // The icon is tinted white on its own 18 dp red circle, so the red disc
                        // sits inside the 32 dp button.
                        Icon(
                            Icons.Default.Delete,
                            contentDescription = "Slet gave",
                            tint = Color.White,
                            modifier = Modifier.size(18.dp).background(
                                color = Color(214,53,54),
                                shape = CircleShape
                            ).width(18.dp).height(18.dp)
                        )
                    }
                }
            }
        }
    }
}
/**
 * A null gift opens the dialog in add mode with empty fields; otherwise the fields start from that
 * gift. remember has no key, so the fields are filled only on first composition and a different
 * gift passed later does not refill them.
 */
@Composable
fun AddEditGiftDialog(
    gift: Gift?,
    onDismiss: () -> Unit,
    onSave: (Gift) -> Unit
) {
    var name by remember { mutableStateOf(gift?.name ?: "") }
    // An existing price shows in Double form, e.g. 100.0 becomes "100.0".
    var priceText by remember { mutableStateOf(gift?.price?.toString() ?: "") }
    var link by remember { mutableStateOf(gift?.link ?: "") }
    var notes by remember { mutableStateOf(gift?.notes ?: "") }
    // Held as a set so a tag cannot be picked twice; it becomes a list only when saved.
    var selectedHashtags by remember { mutableStateOf(gift?.hashtags?.toSet() ?: setOf()) }
    // Set only by a save attempt with a blank name and cleared on any edit of the name.
    var showError by remember { mutableStateOf(false) }

    val focusManager = LocalFocusManager.current

    // Hele skærmen (Modal baggrund)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable(onClick = onDismiss)
    ) {
        // Centreret kort; klik på kortet lukker ikke dialogen
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.9f)
                .wrapContentHeight()
                .clickable(onClick = {})
        ) {
            // Selve kortet
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center)
                    .wrapContentHeight(),
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = White)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .height(500.dp)
                        .verticalScroll(rememberScrollState())
                        .padding(28.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Titel
                    Text(
                        text = if (gift == null) "Tilføj ny gave" else "Redigér gave",
                        style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
                        fontFamily = Sriracha,
                        color = Color.Black
                    )
                    Spacer(modifier = Modifier.height(24.dp))

                    // Input Felter
                    LazyColumn{
                        // Navn
                        item {
                            // Typing in the name hides any shown error, even before the name is
                            // valid.
                            GiftlyTextField(
                                value = name,
                                onValueChange = {
                                    name = it
                                    showError = false
                                },
                                label = "Navn",
                                placeholder = "f.eks Ost",

                                singleLine = false
                            )
                        }

                        // Pris
                        item {
                            Spacer(modifier = Modifier.height(16.dp))
                            GiftlyTextField(
                                value = priceText,
                                onValueChange = {
                                    priceText = it
                                },
                                label = "Pris",
                                placeholder = "f.eks 100,",
                                singleLine = false
                            )
                        }


                        // Link
                        item {
                            Spacer(modifier = Modifier.height(16.dp))
                            GiftlyTextField(
                                value = link,
                                onValueChange = {
                                    link = it
                                },
                                label = "Link",
                                placeholder = "f.eks www.ost.dk",
                                singleLine=false
                            )
                        }

                        item {
                            Spacer(modifier = Modifier.height(16.dp))
                            GiftlyTextField(
                                value = notes,
                                onValueChange = {
                                    notes = it
                                },
                                label = "Note",
                                placeholder = "f.eks Skal være hvid",
                                singleLine = false,
                            )
                        }


                        // Hashtags (Vælg eller opret nye)
                        item {
                            Spacer(modifier = Modifier.height(16.dp))
                        }

                        item {
                            // The selector hands back the whole new set, which replaces the old
                            // one.
                            HashtagSelector(
                                selectedHashtags = selectedHashtags,
                                onHashtagsChanged = { selectedHashtags = it }
                            )
                        }
                        item {
                            // isBlank also rejects a name of only spaces, the same test the save
                            // button uses.
                            if (showError && name.isBlank()) {
                                Text(
                                    text = "Gavens navn skal udfyldes!",
                                    color = Color.Red,
                                    style = MaterialTheme.typography.labelSmall,
                                    modifier = Modifier
                                        .padding(start = 4.dp, top = 4.dp)
                                        .fillMaxWidth(),
                                    textAlign = TextAlign.Start
                                )
                            }
                        }
                        item {
                        Spacer(modifier = Modifier.height(32.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {

                            }

                        }
                    }
                }
            }
            // Den runde gem-knap
            FloatingActionButton(
                    onClick = {
                        if (name.isBlank()) {
                            // Nothing is saved while the name is blank; the error text appears
                            // instead.
                            showError = true
                        } else {
                            // A new gift gets id 0 and bought false; an edited gift keeps its id
                            // and bought flag. Link and notes are saved even when empty, and the
                            // list item treats empty the same as null.
                            onSave(
                                Gift(
                                    id = gift?.id ?: 0,
                                    name = name,
                                    price = priceText.toDoubleOrNull(),
                                    link = link,
                                    notes = notes,
                                    bought = gift?.bought ?: false,
                                    hashtags = selectedHashtags.toList()
                                )
                            )
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.BottomCenter) // Flyt cirklen ud af kortet
                        .offset(y = 35.dp) // Skub cirklen ned ud over kanten
                        .size(70.dp), // Gør den rund og stor
                    containerColor = GiftlyOrange, // Orange farve
                    elevation = FloatingActionButtonDefaults.elevation(
                        defaultElevation = 0.dp,
                        pressedElevation = 0.dp,
                        focusedElevation = 0.dp,
                        hoveredElevation = 0.dp
                    ),
                    shape = CircleShape
                ) {
                    // The round button around this icon is 70 dp and pushed down 35 dp, half its
                    // size, so its centre sits on the bottom edge of the card box.
                    Image(
                        painter = painterResource(id = R.drawable.plus),
                        contentDescription = "Tilføj/Opdatér gave",
                        modifier = Modifier.size(50.dp)
                    )


            }
        }
    }
}
