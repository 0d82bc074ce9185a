/*
 * Room access to the people table: single-person writes, a lookup by first name, and a Flow of
 * everyone sorted by first name.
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
interface PersonDao {

    /**
     * Returns a list because first names need not be unique; an unmatched name yields an empty
     * list.
     */
    @Query("SELECT * FROM people WHERE firstName = :firstName")
    suspend fun getPersonByFirstName(firstName: String): List<PersonEntity>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addPerson(personEntity: PersonEntity)

    @Update
    suspend fun updatePerson(person: PersonEntity)

    @Delete
    suspend fun deletePerson(person: PersonEntity)

    @Query("SELECT * FROM people ORDER BY firstName")
    fun getAllPeople(): Flow<List<PersonEntity>>
}
