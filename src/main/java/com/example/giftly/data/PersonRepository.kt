/*
 * Converts between PersonEntity rows and the Person model and forwards each list, insert, update
 * and delete to PersonDao. getAllPeople returns a Flow that remaps each list the DAO emits.
 * Updates and deletes rebuild the whole entity from the given Person, including its id.
 */
package com.example.giftly.data

import com.example.giftly.db.PersonDao
import com.example.giftly.db.PersonEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PersonRepository(private val personDao: PersonDao) {
    fun getAllPeople(): Flow<List<Person>> = personDao.getAllPeople().map {
        it.map { person ->
            Person(
                person.id,
                person.firstName,
                person.lastName,
                person.birthDate,
                person.notes,
                person.photoUri
            )
        }
    }

    /**
     * No id is passed to PersonEntity, so the entity's own default applies to new rows.
     */
    suspend fun addPerson(
        firstName: String,
        lastName: String? = null,
        birthDate: Long? = null,
        notes: String? = null,
        photoUri: String? = null
    ) {
        personDao.addPerson(
            PersonEntity(
                firstName = firstName,
                lastName = lastName,
                birthDate = birthDate,
                notes = notes,
                photoUri = photoUri
            )
        )
    }

    /**
     * Arguments are positional and must follow PersonEntity's constructor order; a changed field
     * order would silently swap values.
     */
    suspend fun updatePerson(person: Person) {
        personDao.updatePerson(
            PersonEntity(
                person.id,
                person.firstName,
                person.lastName,
                person.birthDate,
                person.notes,
                person.photoUri
            )
        )
    }

    suspend fun deletePerson(person: Person) {
        personDao.deletePerson(
            PersonEntity(
                person.id,
                person.firstName,
                person.lastName,
                person.birthDate,
                person.notes,
                person.photoUri
            )
        )
    }
}
