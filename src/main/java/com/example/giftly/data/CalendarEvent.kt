package com.example.giftly.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar

@Entity
data class CalendarEvent(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val title: String,
    val date: Long,
    val personId: Int? = null,
    val giftId: Int? = null,
    val notes: String? = null
) {
    /**
     * Keeps the month, day and time of day, but uses this year, or next year if that moment has
     * passed. A May date read in June becomes next May.
     */
    fun asNextOccurrence(): CalendarEvent {
        val now = System.currentTimeMillis()
        val eventCal = Calendar.getInstance().apply { timeInMillis = date }
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        
        // add, unlike set, keeps a 29 February in February (on the 28th) in other years, so each
        // year is counted from the stored date.
        val years = thisYear - eventCal.get(Calendar.YEAR)
        eventCal.add(Calendar.YEAR, years)
        if (eventCal.timeInMillis < now) {
            eventCal.timeInMillis = date
            eventCal.add(Calendar.YEAR, years + 1)
        }
        
        return this.copy(date = eventCal.timeInMillis)
    }
}
