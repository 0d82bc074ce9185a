/*
 * Exposes the person, gift and calendar-event repositories as application-wide properties, each
 * built on first access from GiftlyDatabase.getDatabase and its matching DAO.
 */
package com.example.giftly

import android.app.Application
import com.example.giftly.data.CalendarEventRepository
import com.example.giftly.data.GiftRepository
import com.example.giftly.data.PersonRepository
import com.example.giftly.db.GiftlyDatabase

class GiftlyApplication : Application() {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still build only one
     * repository, and later reads return that same instance.
     */
    val personRepository: PersonRepository by lazy {
        val db = GiftlyDatabase.getDatabase(this)
        PersonRepository(db.personDao())
    }
    val giftRepository: GiftRepository by lazy {
        val db = GiftlyDatabase.getDatabase(this)
        GiftRepository(db.giftDao())
    }
    val calendarEventRepository: CalendarEventRepository by lazy {
        val db = GiftlyDatabase.getDatabase(this)
        CalendarEventRepository(db.calendarEventDao())
    }
}
