/*
 * Drives MainActivity through the calendar tab with Compose UI test actions and checks the screen
 * against the repositories underneath. Tests seed events and people straight into the
 * application's repositories, open the calendar, and then wait for the grid or the texts to catch
 * up, because the data reaches the screen asynchronously. The helpers build local-midnight dates
 * the way the add dialog stores them, format them the way the screen shows them, and detect a
 * marked day by the text colour CalendarGrid uses. Each test starts on a fresh database through
 * AppTest's rules.
 */
package com.example.giftly

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.giftly.data.CalendarEvent
import com.example.giftly.ui.theme.White
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class CalendarScreenTest : AppTest() {
    /**
     * A getter, so each access runs a new blocking read of the first emitted list.
     */
    private val events get() = runBlocking { app.calendarEventRepository.getAllEvents().first() }

    /** Local midnight of the 15th, [months] from this month. */
    private fun fifteenth(months: Int = 0) = Calendar.getInstance().apply {
        // The 15th exists in every month, so setting it after the month shift never rolls over.
        add(Calendar.MONTH, months); set(Calendar.DAY_OF_MONTH, 15); midnight()
    }

    /** Local midnight [days] from today. */
    private fun day(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days); midnight() }

    /**
     * Matches the local midnight AddEventDialog builds, so dates saved through the UI compare
     * equal to these.
     */
    private fun Calendar.midnight() {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    /**
     * English full month name and year; the tests look for this exact text on screen.
     */
    private fun monthTitle(c: Calendar) = SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(c.time)
    /**
     * Same pattern and default locale as the screen's formatDate, so the strings match.
     */
    private fun shortDate(c: Calendar) = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(c.time)

    /**
     * Writes straight to the repository, so the screen sees the event only after it flows back.
     */
    private fun seed(title: String, date: Calendar) = runBlocking {
        app.calendarEventRepository.addEvent(CalendarEvent(title = title, date = date.timeInMillis))
    }

    private fun openCalendar() {
        compose.onNodeWithText("calendar").performClick()
        // "search" appears only on the people page, so its disappearance shows the switch
        // happened.
        waitForNoText("search")
    }

    /**
     * Needs both a click action and the exact number text; padding cells have no text, so only the
     * real day matches.
     */
    private fun dayCell(day: Int) = compose.onNode(hasClickAction() and hasText("$day"))

    /** A marked day has its number in white on the pink dot. */
    private fun isMarked(day: Int): Boolean {
        val layout = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the cell's laid-out text, whose style carries
        // the colour CalendarGrid set.
        dayCell(day).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        return layout.first().layoutInput.style.color == White
    }

    /**
     * Polls for up to five seconds because events reach the grid asynchronously.
     */
    private fun waitMarked(day: Int) = compose.waitUntil(5_000) { isMarked(day) }

    /**
     * Scrolls first because the calendar screen's column scrolls vertically.
     */
    private fun openDay(day: Int) = dayCell(day).performScrollTo().performClick()

    /** The day's-entries dialog card merges its texts into one clickable node. */
    private fun dayListShows(vararg titles: String) =
        compose.onNode(titles.map { hasText(it) }.fold(hasClickAction()) { m, t -> m and t }).assertIsDisplayed()

    /** A fast horizontal stroke: one move event of [dx]. */
    private fun SemanticsNodeInteraction.flick(dx: Dp) = performTouchInput {
        // A single move of the whole distance makes the stroke fast; a positive dx moves right.
        down(center); moveBy(Offset(dx.toPx(), 0f)); up()
    }

    @Test
    fun tabsSwitchBetweenPeopleAndCalendar() {
        openCalendar()
        compose.onNodeWithContentDescription("Previous month").assertIsDisplayed()
        compose.onNodeWithText("people").performClick()
        waitForNoText("next up")
        compose.onNodeWithText("search").assertIsDisplayed()
    }

    @Test
    fun swipesSwitchBetweenPeopleAndCalendar() {
        // A left swipe from the people page opens the calendar.
        compose.onRoot().performTouchInput { swipeLeft() }
        waitForNoText("search")
        compose.onNodeWithText("next up").assertExists()
        // A rightward flick on the tab text goes back to people.
        compose.onNodeWithText("people").flick(150.dp)
        waitForNoText("next up")
        compose.onNodeWithText("search").assertIsDisplayed()
    }

    @Test
    fun arrowsAndSwipeChangeTheMonth() {
        openCalendar()
        val month = Calendar.getInstance()
        compose.onNodeWithText(monthTitle(month)).assertIsDisplayed()
        compose.onNodeWithContentDescription("Next month").performClick()
        month.add(Calendar.MONTH, 1)
        compose.onNodeWithText(monthTitle(month)).assertIsDisplayed()
        repeat(2) { compose.onNodeWithContentDescription("Previous month").performClick() }
        month.add(Calendar.MONTH, -2)
        // After one step forward and two back, the month is one before the current one; a left
        // flick then moves forward one.
        compose.onNodeWithText(monthTitle(month)).flick((-150).dp)
        month.add(Calendar.MONTH, 1)
        compose.onNodeWithText(monthTitle(month)).assertIsDisplayed()
    }

    @Test
    fun personsBirthdayShowsOnItsDayInALaterYear() {
        // Thirty years earlier and one month ahead: the day is marked only because entries with a
        // person id match in any year.
        val born = fifteenth(months = 1).apply { add(Calendar.YEAR, -30) }
        runBlocking { app.personRepository.addPerson("Anna", "Berg", birthDate = born.timeInMillis) }
        openCalendar()
        compose.onNodeWithContentDescription("Next month").performClick()
        waitMarked(15)
        assertFalse(isMarked(14))
        openDay(15)
        dayListShows("Anna Berg's Birthday")
    }

    @Test
    fun tappingAnEmptyDayAddsABirthdayEntryThere() {
        openCalendar()
        openDay(15)
        compose.onNodeWithText("add an event").assertIsDisplayed()
        compose.onNodeWithText(shortDate(fifteenth())).assertIsDisplayed()
        compose.onNode(hasSetTextAction() and hasText("title")).performTextInput("Zoe")
        // Opens the type menu and picks Birthday, which makes the saved title "Zoe's Birthday".
        compose.onNodeWithText("Event").performClick()
        compose.onNodeWithText("Birthday").performClick()
        compose.onNodeWithContentDescription("Save Event").performClick()
        waitMarked(15)
        compose.onAllNodesWithText("add an event").assertCountEquals(0)
        val saved = events.single()
        assertEquals("Zoe's Birthday" to fifteenth().timeInMillis, saved.title to saved.date)
    }

    @Test
    fun blankTitleIsRefused() {
        openCalendar()
        openDay(15)
        // Saving with an empty title shows the error, keeps the dialog open and stores nothing.
        compose.onNodeWithContentDescription("Save Event").performClick()
        compose.onNodeWithText("Please enter a title").assertIsDisplayed()
        compose.onNodeWithText("add an event").assertIsDisplayed()
        assertEquals(0, events.size)
    }

    @Test
    fun dayWithEntriesListsThemAndPeoplesBirthdaysCannotBeChanged() {
        seed("Dentist", fifteenth())
        val born = fifteenth().apply { add(Calendar.YEAR, -30) }
        runBlocking { app.personRepository.addPerson("Anna", birthDate = born.timeInMillis) }
        openCalendar()
        waitMarked(15)
        openDay(15)
        dayListShows("Dentist", "Anna's Birthday")
        // Only the seeded entry gets edit and delete controls; the generated birthday gets
        // neither.
        compose.onAllNodesWithContentDescription("Edit Event").assertCountEquals(1)
        compose.onAllNodesWithContentDescription("Delete Event").assertCountEquals(1)
    }

    @Test
    fun editsAnEntry() {
        seed("Dentist", fifteenth())
        openCalendar()
        waitMarked(15)
        openDay(15)
        compose.onNodeWithContentDescription("Edit Event").performClick()
        compose.onNodeWithText("edit event").assertIsDisplayed()
        compose.onNode(hasSetTextAction() and hasText("Dentist")).performTextReplacement("Doctor")
        compose.onNodeWithContentDescription("Save Event").performClick()
        // Waits for the repository to catch up, then checks that the date was left unchanged.
        compose.waitUntil(5_000) { events.single().title == "Doctor" }
        assertEquals(fifteenth().timeInMillis, events.single().date)
        compose.onAllNodesWithText("edit event").assertCountEquals(0)
    }

    @Test
    fun deletesAnEntryAfterTheConfirmation() {
        seed("Dentist", fifteenth())
        openCalendar()
        waitMarked(15)
        openDay(15)
        compose.onNodeWithContentDescription("Delete Event").performClick()
        compose.onNodeWithText("Delete event?").assertIsDisplayed()
        compose.onNodeWithText("Delete").performClick()
        // Waits for both the stored list and the grid to drop the entry.
        compose.waitUntil(5_000) { events.isEmpty() && !isMarked(15) }
    }

    @Test
    fun nextUpListsTheThreeSoonestFromTodayAndOpensCountdown() {
        // Five events from yesterday to three days ahead; next up should show only today, tomorrow
        // and the day after.
        seed("Past", day(-1)); seed("Now", day(0)); seed("Soon", day(1)); seed("Later", day(2)); seed("Last", day(3))
        openCalendar()
        waitForText("Later")
        compose.onNodeWithText("Now").assertExists()
        compose.onNodeWithText(shortDate(day(1))).assertExists()
        compose.onAllNodesWithText("Past").assertCountEquals(0)
        compose.onAllNodesWithText("Last").assertCountEquals(0)
        // The link sits below the grid, so it is scrolled into view first.
        compose.onNodeWithText("countdown").performScrollTo().performClick()
        waitForNoText("next up")
        compose.onNodeWithContentDescription("Back").assertIsDisplayed()
    }

    @Test
    fun countdownShowsTheDaysLeftAndItsBackArrowReturns() {
        // Two, five and ten local midnights ahead give those exact day counts on the countdown
        // page.
        seed("Dentist", day(2)); seed("Party", day(5)); seed("Trip", day(10))
        openCalendar()
        waitForText("Trip")
        compose.onNodeWithText("countdown").performScrollTo().performClick()
        waitForText("10 days")
        compose.onNodeWithText("2 days").assertIsDisplayed()
        compose.onNodeWithText("5 days").assertIsDisplayed()
        compose.onNodeWithText("Dentist").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("next up")
    }
}
