/*
 * Runs Compose UI tests on one person's gift screen. Each test seeds people and gifts straight
 * into the app's repositories, then opens a person by tapping their tile. It acts on the screen
 * and checks both the semantics tree and what the repositories hold afterwards. The private
 * helpers build matchers and node lookups and wrap the scroll and tap steps that several tests
 * share. Repository reads use runBlocking with first(), so they take one snapshot of each flow
 * rather than following it. Card order is judged by comparing the top edges of the cards' bounds
 * in the root.
 */
package com.example.giftly

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.example.giftly.data.Gift
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GiftScreenTest : AppTest() {
    /** The round + button: clickable, yet without text, description, editable text or toggle. */
    private val addGiftButton = hasClickAction() and
        /**
         * Cards, text fields and checkboxes are clickable too, so every text-bearing and toggle
         * key is excluded to leave only the bare button. If a second such node appears, onNode
         * finds two matches and the click fails.
         */
        SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
        SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and
        SemanticsMatcher.keyNotDefined(SemanticsProperties.EditableText) and
        SemanticsMatcher.keyNotDefined(SemanticsProperties.ToggleableState)

    /**
     * hasText also matches a field's label, so a label such as "Navn" finds its text field.
     * hasSetTextAction stops a plain text with the same wording from matching.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))
    /**
     * Requiring a click action picks the gift card rather than other nodes showing the same name,
     * such as a field holding that text.
     */
    private fun card(name: String) = compose.onNode(hasClickAction() and hasText(name))
    /**
     * Pixel offset from the root's top edge, so a smaller value means higher on screen.
     */
    private fun top(name: String) = card(name).fetchSemanticsNode().boundsInRoot.top

    /**
     * addPerson gives no id back here, so the id is read back by first name.
     */
    private fun seedPerson(first: String, last: String, birthDate: Long? = null, notes: String? = null): Int =
        runBlocking {
            app.personRepository.addPerson(first, last, birthDate, notes)
            // single throws when no person, or more than one, has this first name, so each test
            // seeds distinct first names.
            app.personRepository.getAllPeople().first().single { it.firstName == first }.id
        }

    /**
     * The arguments are positional in Gift's constructor order. link and notes are both nullable
     * strings, so a change to that order would still compile but would swap them.
     */
    private fun seedGift(personId: Int, name: String, isGifted: Boolean = false, price: Double? = null,
                         link: String? = null, notes: String? = null, hashtags: List<String>? = null) =
        runBlocking { app.giftRepository.addGift(Gift(0, personId, name, price, link, notes, isGifted, hashtags)) }

    /**
     * Reads the person's gifts once from the flow's current value.
     */
    private fun gifts(personId: Int) = runBlocking { app.giftRepository.getGiftsForPerson(personId).first() }

    private fun open(first: String, last: String) {
        // The people screen's tile shows only the first name; the full name awaited below is the
        // gift screen's header.
        waitForText(first)
        compose.onNodeWithText(first).performClick()
        waitForText("$first $last")
    }

    /** Scrolls the gift list so both cards are on screen, then checks [upper] is above [lower]. */
    private fun assertAbove(upper: String, lower: String) {
        // Only lower is scrolled to, so upper must still be laid out at that point for top(upper)
        // to find it. That holds for the two short cards used here. onNode also needs exactly one
        // scrollable list on screen.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(lower))
        assertTrue("$upper should be above $lower", top(upper) < top(lower))
    }

    private fun expand(name: String) {
        waitForText(name)
        // Scrolling first makes the click land on the card even when it starts below the visible
        // area.
        card(name).performScrollTo().performClick()
    }

    /** Taps a button of the expanded last card, scrolled to the list's end as a user would. */
    private fun tapCardButton(description: String) {
        // The edit and delete buttons appear under the expanded card, so a swipe toward the list's
        // end brings them into view before the lookup by description.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeUp() }
        compose.onNodeWithContentDescription(description).performClick()
    }

    /**
     * Scrolls the gift dialog's list to [text]; only for a person with no gifts (no gift list behind).
     * Unmerged tree: the dialog's card merges plain texts such as the error into itself.
     */
    private fun scrollDialogTo(text: String) =
        compose.onNode(hasScrollToIndexAction(), useUnmergedTree = true)
            .performScrollToNode(hasText(text) or hasAnyDescendant(hasText(text)))

    /**
     * The gift dialog's save button, found by its content description.
     */
    private fun saveGift() = compose.onNodeWithContentDescription("Tilføj/Opdatér gave").performClick()

    private fun openMenuItem(item: String) {
        // The menu is opened through its icon's content description, after which its items show as
        // text.
        compose.onNodeWithContentDescription("תפריט").performClick()
        compose.onNodeWithText(item).performClick()
    }

    @Test
    fun headerShowsNameBirthdayNotesInitialAndNoGiftsYet() {
        // Noon in the system zone keeps the instant well away from midnight, so it falls on 17 May
        // in that zone.
        val birthday = LocalDate.of(1990, 5, 17).atTime(12, 0).atZone(ZoneId.systemDefault())
        seedPerson("Anna", "Berg", birthday.toInstant().toEpochMilli(), "loves tea")
        open("Anna", "Berg")
        // The birth date is expected as day/month/year, e.g. 17/05/1990.
        compose.onNodeWithText("17/05/1990").assertIsDisplayed()
        compose.onNodeWithText("loves tea").assertIsDisplayed()
        // The single letter is the first name's initial.
        compose.onNodeWithText("A").assertIsDisplayed()
        compose.onNodeWithText("no gifts yet").assertIsDisplayed()
    }

    @Test
    fun addsAGiftWithHashtagsForThisPersonOnly() {
        val anna = seedPerson("Anna", "Berg")
        // Bob gets no gift; he is here to check that the new gift is stored under Anna only.
        val bob = seedPerson("Bob", "Carter")
        open("Anna", "Berg")
        compose.onNode(addGiftButton).performClick()
        field("Navn").performTextInput("Lego")
        // The hashtag chip sits further down the dialog, so it is scrolled into view before it is
        // tapped.
        scrollDialogTo("#christmas")
        compose.onNodeWithText("#christmas").performClick()
        saveGift()
        waitForText("Lego")
        card("Lego").assert(hasText("#christmas", substring = true))
        // The hashtag is stored without the leading # that the card shows.
        assertEquals(listOf("Lego" to listOf("christmas")), gifts(anna).map { it.name to it.hashtags })
        assertEquals(emptyList<Gift>(), gifts(bob))
    }

    @Test
    fun blankGiftNameShowsTheErrorAndSavesNothing() {
        val anna = seedPerson("Anna", "Berg")
        open("Anna", "Berg")
        compose.onNode(addGiftButton).performClick()
        saveGift()
        // performScrollToNode throws when no node has the text, so this step also checks that the
        // error is shown.
        scrollDialogTo("Gavens navn skal udfyldes!")
        // The save button still existing shows the dialog stayed open.
        compose.onNodeWithContentDescription("Tilføj/Opdatér gave").assertExists()
        assertEquals(emptyList<Gift>(), gifts(anna))
    }

    @Test
    fun listsNotGiftedFirstAndExpandsACardToItsDetails() {
        val anna = seedPerson("Anna", "Berg")
        // Lego is not gifted and has every optional field set; Book is gifted and has none.
        seedGift(anna, "Lego", price = 25.0, link = "lego.com", notes = "the big set", hashtags = listOf("christmas", "birthday"))
        seedGift(anna, "Book", isGifted = true)
        open("Anna", "Berg")
        // The not-gifted gift is listed above the gifted one.
        assertAbove("Lego", "Book")
        card("Lego").assert(hasText("#christmas", substring = true) and hasText("#birthday", substring = true))
        // The link is hidden while the card is collapsed.
        compose.onNodeWithText("lego.com", substring = true).assertDoesNotExist()
        expand("Lego")
        waitForText("lego.com", substring = true)
        // Matching "25" as a substring keeps the check independent of how the price is formatted.
        compose.onNodeWithText("25", substring = true).assertExists()
        compose.onNodeWithText("the big set", substring = true).assertExists()
        compose.onNodeWithContentDescription("Edit gift").assertExists()
        compose.onNodeWithContentDescription("Delete gift").assertExists()
    }

    @Test
    fun editsAGiftFromItsFilledDialog() {
        val anna = seedPerson("Anna", "Berg")
        seedGift(anna, "Lego", notes = "the big set")
        open("Anna", "Berg")
        expand("Lego")
        tapCardButton("Edit gift")
        // The edit dialog opens already filled with the gift's stored name and note.
        field("Navn").assert(hasText("Lego"))
        field("Note").assert(hasText("the big set"))
        // Replacement rather than input, since input would add to the existing "Lego".
        field("Navn").performTextReplacement("Duplo")
        saveGift()
        waitForText("Duplo")
        waitForNoText("Lego")
        // Exactly one gift, now named Duplo, shows the edit updated the gift instead of adding a
        // second one.
        assertEquals(listOf("Duplo"), gifts(anna).map { it.name })
    }

    @Test
    fun deletesAGift() {
        val anna = seedPerson("Anna", "Berg")
        seedGift(anna, "Lego")
        open("Anna", "Berg")
        expand("Lego")
        tapCardButton("Delete gift")
        waitForNoText("Lego")
        // With the only gift deleted, the empty-list message returns.
        compose.onNodeWithText("no gifts yet").assertIsDisplayed()
    }

    @Test
    fun checkboxMovesAGiftToTheGiftedPartAndBack() {
        val anna = seedPerson("Anna", "Berg")
        seedGift(anna, "Lego")
        seedGift(anna, "Book")
        open("Anna", "Berg")
        waitForText("Book")
        // The ancestor condition picks the checkbox inside Book's card and not the one in Lego's.
        val bookBox = compose.onNode(isToggleable() and hasAnyAncestor(hasText("Book")))
        assertAbove("Book", "Lego")
        bookBox.performScrollTo().performClick()
        // waitUntil polls for up to 5 s because the toggle does not show at once. runCatching
        // turns each failed assertion into false so polling continues.
        compose.waitUntil(5_000) { runCatching { bookBox.assertIsOn() }.isSuccess }
        // Once gifted, Book moves below the not-gifted Lego.
        assertAbove("Lego", "Book")
        bookBox.performScrollTo().performClick()
        compose.waitUntil(5_000) { runCatching { bookBox.assertIsOff() }.isSuccess }
        // Unticking puts Book back above Lego.
        assertAbove("Book", "Lego")
    }

    @Test
    fun searchMatchesNameNotesOrHashtagIgnoringCase() {
        val anna = seedPerson("Anna", "Berg")
        seedGift(anna, "Lego", hashtags = listOf("christmas"))
        seedGift(anna, "Book", notes = "crime novel")
        open("Anna", "Berg")
        waitForText("Book")
        // The search box is the only text field on this screen; a second one would make onNode
        // fail.
        val search = compose.onNode(hasSetTextAction())
        // Each triple is a query, the card that must stay and the card that must go. The queries
        // cover a name, a note and a hashtag, each in a different letter case from the stored
        // text.
        for ((query, found, gone) in listOf(
            Triple("lEGO", "Lego", "Book"),
            Triple("NOVEL", "Book", "Lego"),
            Triple("Christmas", "Lego", "Book")
        )) {
            search.performTextReplacement(query)
            waitForNoText(gone)
            card(found).assertExists()
        }
        search.performTextReplacement("zzz")
        // A query that matches nothing shows "no gifts found", not the empty-person message.
        waitForText("no gifts found")
        waitForNoText("Lego")
    }

    @Test
    fun editsThePersonFromTheMenu() {
        seedPerson("Anna", "Berg")
        open("Anna", "Berg")
        openMenuItem("ערוך שם אדם")
        // The field labelled "Nom" comes filled with the person's first name.
        field("Nom").assert(hasText("Anna"))
        field("Nom").performTextReplacement("Anne")
        compose.onNodeWithContentDescription("Valider").performClick()
        // The header shows the new full name, and the old one disappears.
        waitForText("Anne Berg")
        waitForNoText("Anna Berg")
    }

    @Test
    fun blankFirstNameInEditPersonShowsTheErrorAndSavesNothing() {
        seedPerson("Anna", "Berg")
        open("Anna", "Berg")
        openMenuItem("ערוך שם אדם")
        field("Nom").performTextReplacement("")
        compose.onNodeWithContentDescription("Valider").performClick()
        // Saving an empty first name shows the error and leaves the dialog open.
        waitForText("Le prénom est obligatoire.")
        field("Nom").assertExists()
        // Storage still holds the unchanged first name.
        assertEquals(listOf("Anna"), runBlocking { app.personRepository.getAllPeople().first().map { it.firstName } })
    }

    @Test
    fun deletesThePersonAndReturnsToPeople() {
        seedPerson("Anna", "Berg")
        seedPerson("Bob", "Carter")
        open("Anna", "Berg")
        openMenuItem("מחק אדם")
        // Deleting asks for confirmation first.
        compose.onNodeWithText("Delete").performClick()
        // The "calendar" tab label appearing marks the return to the people screen.
        waitForText("calendar")
        waitForNoText("Anna")
        compose.onNodeWithText("Bob").assertIsDisplayed()
        assertEquals(listOf("Bob"), runBlocking { app.personRepository.getAllPeople().first().map { it.firstName } })
    }

    @Test
    fun backArrowReturnsToPeople() {
        seedPerson("Anna", "Berg")
        open("Anna", "Berg")
        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("calendar")
        waitForNoText("Anna Berg")
        // Going back keeps the person: their tile is shown again.
        compose.onNodeWithText("Anna").assertIsDisplayed()
    }
}
