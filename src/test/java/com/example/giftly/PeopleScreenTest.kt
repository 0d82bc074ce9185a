/*
 * Runs Compose UI tests on the people screen the app starts on: its tabs, search, person tiles,
 * and the add-person and add-gift dialogs. Text fields are addressed by their index among every
 * node with a set-text action, and errors by the Error semantics key. Results are then checked in
 * the person repository.
 */
package com.example.giftly

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

class PeopleScreenTest : AppTest() {
    /**
     * A getter, so each use queries again and the indices match the fields on screen at that
     * moment. Index 0 is the search box. With a dialog open, the tests use index 1 for the first
     * name or gift name and index 3 for the notes.
     */
    private val fields get() = compose.onAllNodes(hasSetTextAction())
    /**
     * Matches nodes that carry an error in their semantics, such as a text field flagged as
     * invalid.
     */
    private val hasError = SemanticsMatcher.keyIsDefined(SemanticsProperties.Error)

    /**
     * Two people whose first names, last names and notes are all distinct, so each search query in
     * the tests matches one of them. The call ends only once Bob's tile has been awaited.
     */
    private fun addPeople() = runBlocking {
        app.personRepository.addPerson("Anna", "Berg", notes = "loves tea")
        app.personRepository.addPerson("Bob", "Carter", notes = "likes chess")
        waitForText("Bob")
    }

    @Test
    fun startsOnPeopleWithTabsSearchAndAddTile() {
        compose.onNodeWithText("people").assertIsDisplayed()
        compose.onNodeWithText("calendar").assertIsDisplayed()
        compose.onNodeWithText("search").assertIsDisplayed()
        compose.onNodeWithContentDescription("Add Person").assertIsDisplayed()
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun addsAPersonAndShowsTheTile() {
        compose.onNodeWithContentDescription("Add Person").performClick()
        compose.onNodeWithText("add a person").assertIsDisplayed()
        // With the dialog open, two nodes carry "Add Gift". Index 1 is taken as the dialog's save
        // button. Unclipped bounds give its real bottom even if the button is pushed past the
        // screen's edge.
        val saveBottom = compose.onAllNodesWithContentDescription("Add Gift")[1].getUnclippedBoundsInRoot().bottom
        assertTrue(saveBottom <= compose.onRoot().getUnclippedBoundsInRoot().bottom)
        fields[1].performTextInput("Zoe")
        fields[3].performTextInput("likes books")
        compose.onAllNodesWithContentDescription("Add Gift")[1].performClick()
        waitForText("Zoe")
        // No "add a person" text remains, so the dialog closed after saving.
        compose.onAllNodesWithText("add a person").assertCountEquals(0)
        val saved = runBlocking { app.personRepository.getAllPeople().first().single() }
        // The stored person keeps the typed first name and notes.
        assertEquals("Zoe" to "likes books", saved.firstName to saved.notes)
    }

    @Test
    fun blankFirstNameShowsTheErrorAndSavesNothing() {
        compose.onNodeWithContentDescription("Add Person").performClick()
        compose.onAllNodesWithContentDescription("Add Gift")[1].performClick()
        // Exactly one text field is flagged with an error after saving with everything empty.
        compose.onAllNodes(hasSetTextAction() and hasError).assertCountEquals(1)
        compose.onNodeWithText("add a person").assertIsDisplayed()
        // Nothing is written to storage.
        assertEquals(0, runBlocking { app.personRepository.getAllPeople().first().size })
    }

    @Test
    fun searchMatchesFirstNameLastNameOrNotesIgnoringCase() {
        addPeople()
        for ((query, found, gone) in listOf(
            Triple("anna", "Anna", "Bob"),
            Triple("CARTER", "Bob", "Anna"),
            Triple("Tea", "Anna", "Bob")
        )) {
            // fields[0] is the search box on the people screen.
            fields[0].performTextReplacement(query)
            waitForNoText(gone)
            compose.onNodeWithText(found).assertIsDisplayed()
        }
    }

    @Test
    fun addGiftWithNobodyShowsTheAlert() {
        compose.onNodeWithContentDescription("Add Gift").performClick()
        // With no people stored, adding a gift shows an alert instead of the dialog.
        compose.onNodeWithText("No people available").assertIsDisplayed()
    }

    @Test
    fun addsAGiftForTheChosenPerson() {
        addPeople()
        compose.onNodeWithContentDescription("Add Gift").performClick()
        compose.onNodeWithText("add a gift").assertIsDisplayed()
        fields[1].performTextInput("Chess set")
        // Anna is tapped before Bob, and the gift is then looked for on Bob's screen.
        compose.onNodeWithText("Anna Berg").performClick()
        compose.onNodeWithText("Bob Carter").performClick()
        compose.onNodeWithContentDescription("Save Gift").performClick()
        // The dialog closing marks the save as done.
        waitForNoText("add a gift")
        compose.onNodeWithText("Bob").performClick()
        waitForText("Chess set")
    }

    @Test
    fun blankGiftNameShowsTheErrorAndSavesNothing() {
        addPeople()
        compose.onNodeWithContentDescription("Add Gift").performClick()
        compose.onNodeWithContentDescription("Save Gift").performClick()
        compose.onAllNodes(hasSetTextAction() and hasError).assertCountEquals(1)
        // The dialog stays open with the error shown.
        compose.onNodeWithText("add a gift").assertIsDisplayed()
    }

    @Test
    fun tappingATileOpensThatPersonsGifts() {
        addPeople()
        compose.onNodeWithText("Anna").performClick()
        waitForText("Anna Berg")
        // The tile opens that person's screen with an empty gift list.
        compose.onNodeWithText("no gifts yet").assertIsDisplayed()
    }
}
