package com.example.giftly

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.giftly.db.GiftlyDatabase
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith

/** Forgets the database singleton around each test, so every test opens its own file. */
class FreshDatabase : ExternalResource() {
    private val field = GiftlyDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    override fun before() = field.set(null, null)
    override fun after() = forget()

    /** Closes the open database, so the next getDatabase opens the file anew, as a restarted app does. */
    fun forget() {
        (field.get(null) as GiftlyDatabase?)?.close()
        field.set(null, null)
    }
}

/** Starts MainActivity as the launcher does, on a fresh database. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule(order = 0)
    val database = FreshDatabase()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    val app get() = compose.activity.application as GiftlyApplication

    fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitForNoText(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    fun waitForDescription(description: String) = compose.waitUntil(5_000) {
        compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()
    }
}
