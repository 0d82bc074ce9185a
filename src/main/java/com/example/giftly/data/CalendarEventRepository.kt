/*
 * Converts calendar events field by field between the database entity type and the app's
 * CalendarEvent model, on top of a CalendarEventDao. Read methods return Flows where each entity
 * list the DAO emits is mapped to a model list. Write methods build a fresh entity from the model
 * and pass it to the matching DAO call. deleteEventsForPerson passes the person id straight
 * through.
 */
package com.example.giftly.data

import com.example.giftly.db.CalendarEventDao
import com.example.giftly.db.CalendarEventEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class CalendarEventRepository(private val calendarEventDao: CalendarEventDao) {

    fun getAllEvents(): Flow<List<CalendarEvent>> {
        return calendarEventDao.getAllEvents().map { entities ->
            entities.map { entity ->
                CalendarEvent(
                    id = entity.id,
                    title = entity.title,
                    date = entity.date,
                    personId = entity.personId,
                    notes = entity.notes
                )
            }
        }
    }

    fun getUpcomingEvents(limit: Int = 10): Flow<List<CalendarEvent>> {
        // The current time is read once, when this method is called, so later emissions of the
        // returned Flow still compare against that same instant; limit defaults to 10.
        return calendarEventDao.getUpcomingEvents(System.currentTimeMillis(), limit).map { entities ->
            entities.map { entity ->
                CalendarEvent(
                    id = entity.id,
                    title = entity.title,
                    date = entity.date,
                    personId = entity.personId,
                    notes = entity.notes
                )
            }
        }
    }

    fun getEventsInRange(startDate: Long, endDate: Long): Flow<List<CalendarEvent>> {
        // Both bounds go to the DAO exactly as given; nothing here checks that startDate is not
        // after endDate.
        return calendarEventDao.getEventsInRange(startDate, endDate).map { entities ->
            entities.map { entity ->
                CalendarEvent(
                    id = entity.id,
                    title = entity.title,
                    date = entity.date,
                    personId = entity.personId,
                    notes = entity.notes
                )
            }
        }
    }

    suspend fun findEventById(eventId: Int): CalendarEvent {
        // The !! makes this throw NullPointerException whenever the DAO returns null for the id,
        // so callers must pass an id that exists.
        val entity = calendarEventDao.findEventById(eventId)!!
        return CalendarEvent(
            id = entity.id,
            title = entity.title,
            date = entity.date,
            personId = entity.personId,
            notes = entity.notes
        )
    }

    suspend fun addEvent(event: CalendarEvent) {
        calendarEventDao.addEvent(
            CalendarEventEntity(
                id = event.id,
                title = event.title,
                date = event.date,
                personId = event.personId,
                notes = event.notes
            )
        )
    }

    suspend fun updateEvent(event: CalendarEvent) {
        calendarEventDao.updateEvent(
            CalendarEventEntity(
                id = event.id,
                title = event.title,
                date = event.date,
                personId = event.personId,
                notes = event.notes
            )
        )
    }

    suspend fun deleteEvent(event: CalendarEvent) {
        // A new entity copying all five fields is built for the DAO rather than reusing a stored
        // instance.
        calendarEventDao.deleteEvent(
            CalendarEventEntity(
                id = event.id,
                title = event.title,
                date = event.date,
                personId = event.personId,
                notes = event.notes
            )
        )
    }

    suspend fun deleteEventsForPerson(personId: Int) {
        calendarEventDao.deleteEventsForPerson(personId)
    }
}
