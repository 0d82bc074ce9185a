package com.example.giftly.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The table takes the class name, CalendarEventEntity, because no tableName is set.
 */
@Entity
data class CalendarEventEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val title: String,
    val date: Long, // Stored as timestamp
    val personId: Int? = null, // Optional link to a person
    val notes: String? = null
)
