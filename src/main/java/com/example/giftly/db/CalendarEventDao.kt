/*
 * Room data access for calendar events: suspend calls fetch, add, change or remove single rows or
 * all of one person's rows, while the Flow queries re-emit their date-sorted lists whenever the
 * table changes.
 */
package com.example.giftly.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface CalendarEventDao {

    @Query("SELECT * FROM CalendarEventEntity WHERE id = :eventId")
    suspend fun findEventById(eventId: Int): CalendarEventEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addEvent(event: CalendarEventEntity)

    @Update
    suspend fun updateEvent(event: CalendarEventEntity)

    @Delete
    suspend fun deleteEvent(event: CalendarEventEntity)

    @Query("SELECT * FROM CalendarEventEntity ORDER BY date ASC")
    fun getAllEvents(): Flow<List<CalendarEventEntity>>

    /**
     * Both bounds are inclusive, so an event dated exactly startDate or endDate is included.
     */
    @Query("SELECT * FROM CalendarEventEntity WHERE date >= :startDate AND date <= :endDate ORDER BY date ASC")
    fun getEventsInRange(startDate: Long, endDate: Long): Flow<List<CalendarEventEntity>>

    /**
     * limit defaults to 10 for Kotlin callers, and events dated exactly currentDate count as
     * upcoming.
     */
    @Query("SELECT * FROM CalendarEventEntity WHERE date >= :currentDate ORDER BY date ASC LIMIT :limit")
    fun getUpcomingEvents(currentDate: Long, limit: Int = 10): Flow<List<CalendarEventEntity>>

    @Query("DELETE FROM CalendarEventEntity WHERE personId = :personId")
    suspend fun deleteEventsForPerson(personId: Int)
}
