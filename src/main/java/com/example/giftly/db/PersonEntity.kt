/*
 * Room row of the "people" table; Room generates the id when it is left at 0, and every field
 * except firstName may be null.
 */
package com.example.giftly.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "people")
data class PersonEntity (
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val firstName: String,
    val lastName: String?,
    val birthDate: Long?,
    val notes: String?,
    val photoUri: String?,
    )
