/*
 * Tests the data layer and two view models against the database set up by the FreshDatabase rule.
 * It covers round trips through a reopened database, the gifted-flag update and birthday events in
 * the calendar state. It also covers how the selected person follows the people list. View model
 * state is read with awaitState, which runs pending main-looper work between polls.
 */
package com.example.giftly

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.giftly.data.CalendarEvent
import com.example.giftly.data.CalendarEventRepository
import com.example.giftly.data.Gift
import com.example.giftly.data.GiftRepository
import com.example.giftly.data.Person
import com.example.giftly.data.PersonRepository
import com.example.giftly.db.GiftlyDatabase
import com.example.giftly.ui.theme.calendar.CalendarViewModel
import com.example.giftly.ui.theme.people.PersonViewModel
import java.util.Calendar
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class StorageTest {
    @get:Rule
    val database = FreshDatabase()

    private val app = ApplicationProvider.getApplicationContext<GiftlyApplication>()

    /**
     * Noon keeps a day shift away from midnight. The day is added before the years are taken off,
     * so daysFromNow(2, yearsAgo = 30) gives noon two days from today, 30 years earlier.
     */
    private fun daysFromNow(days: Int, yearsAgo: Int = 0) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 12)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_YEAR, days)
        add(Calendar.YEAR, -yearsAgo)
    }.timeInMillis

    @Test
    fun entriesAreReadBackAfterTheDatabaseIsOpenedAgain() = runBlocking {
        // Every person field is set, including a photo URI, so the later equality check covers
        // each column.
        app.personRepository.addPerson("Anna", "Berg", 1_000L, "tea", "content://photo/1")
        val person = app.personRepository.getAllPeople().first().single()
        val gift = Gift(personId = person.id, name = "Book", price = 12.5, link = "shop", notes = "red",
            hashtags = listOf("christmas", "forfun"))
        app.giftRepository.addGift(gift)
        app.calendarEventRepository.addEvent(CalendarEvent(title = "Party", date = 5_000L))

        database.forget()
        // A new database handle is opened after forget() and read through new repositories.
        val reopened = GiftlyDatabase.getDatabase(app)
        assertEquals(Person(person.id, "Anna", "Berg", 1_000L, "tea", "content://photo/1"),
            PersonRepository(reopened.personDao()).getAllPeople().first().single())
        val storedGift = GiftRepository(reopened.giftDao()).getGiftsForPerson(person.id).first().single()
        // The gift was built without an id, so the stored id is copied in before comparing every
        // other field.
        assertEquals(gift.copy(id = storedGift.id), storedGift)
        assertEquals("Party" to 5_000L,
            CalendarEventRepository(reopened.calendarEventDao()).getAllEvents().first().single().let { it.title to it.date })
    }

    @Test
    fun setGiftedChangesOnlyTheGiftedFlag() = runBlocking {
        // No person with id 3 exists; this test only needs the gift row.
        app.giftRepository.addGift(Gift(personId = 3, name = "Scarf", price = 20.0, link = null, notes = "wool",
            hashtags = listOf("birthday")))
        val gift = app.giftRepository.getGiftsForPerson(3).first().single()
        app.giftRepository.setGifted(gift.id, true)
        // Comparing whole copies shows that the flag changed and every other field stayed the
        // same, in both directions.
        assertEquals(gift.copy(isGifted = true), app.giftRepository.findGiftById(gift.id))
        app.giftRepository.setGifted(gift.id, false)
        assertEquals(gift, app.giftRepository.findGiftById(gift.id))
    }

    @Test
    fun calendarRepeatsBirthdaysAndKeepsTheNextThreeFromToday() {
        runBlocking {
            // A birth date 30 years back, falling two days from today.
            app.personRepository.addPerson("Anna", "Berg", birthDate = daysFromNow(2, yearsAgo = 30))
            listOf(-1 to "Yesterday", 1 to "Tomorrow", 3 to "Dinner", 4 to "Trip").forEach { (days, title) ->
                app.calendarEventRepository.addEvent(CalendarEvent(title = title, date = daysFromNow(days)))
            }
        }
        val viewModel = CalendarViewModel(app.personRepository, app.calendarEventRepository, SavedStateHandle())
        // Four events plus one birthday makes five; waiting for that count lets the view model
        // catch up with both flows.
        val state = awaitState(viewModel.uiState) { it.allEvents.size == 5 }

        val birthday = state.allEvents.single { it.title == "Anna Berg's Birthday" }
        // The birthday is moved into the current year, so its date matches noon two days from now.
        assertEquals(daysFromNow(2), birthday.date)
        // Yesterday is past and Trip is fourth by date, so the three kept, in date order, are
        // Tomorrow (day 1), the birthday (day 2) and Dinner (day 3).
        assertEquals(listOf("Tomorrow", "Anna Berg's Birthday", "Dinner"), state.nextThreeEvents.map { it.title })
    }

    @Test
    fun onlyTheLatestSelectionFollowsThePeopleList() {
        // Destructuring takes the first two people in the order getAllPeople returns them.
        val (anna, bob) = runBlocking {
            app.personRepository.addPerson("Anna")
            app.personRepository.addPerson("Bob")
            app.personRepository.getAllPeople().first()
        }
        val viewModel = PersonViewModel(app.personRepository)
        viewModel.selectPerson(anna.id)
        awaitState(viewModel.personUiState) { it.selectedPerson == anna }
        viewModel.selectPerson(bob.id)
        // Bob is updated right after being selected, while Anna's selection may still be in
        // flight.
        runBlocking { app.personRepository.updatePerson(bob.copy(notes = "chess")) }
        awaitState(viewModel.personUiState) { it.people.any { p -> p.notes == "chess" } }
        // A condition that is never true runs the full 300 ms and returns the settled state. The
        // selection must be Bob's updated row, not Anna and not Bob's old copy.
        assertEquals(bob.copy(notes = "chess"), awaitState(viewModel.personUiState, 300) { false }.selectedPerson)

        viewModel.clearSelectedPerson()
        runBlocking { app.personRepository.addPerson("Cleo") }
        awaitState(viewModel.personUiState) { it.people.size == 3 }
        // After clearing, a later change to the list must not bring a selection back.
        assertNull(awaitState(viewModel.personUiState, 300) { false }.selectedPerson)
    }

    /**
     * Polls every 10 ms until done holds or millis pass. It returns the last value either way
     * without failing, so callers assert on the result themselves.
     */
    private fun <T> awaitState(state: StateFlow<T>, millis: Long = 5_000, done: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + millis
        while (!done(state.value) && System.currentTimeMillis() < end) {
            // Runs the main looper's queued work so that state posted to the main thread can
            // update the StateFlow between checks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return state.value
    }
}
