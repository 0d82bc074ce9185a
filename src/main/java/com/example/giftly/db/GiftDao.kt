/*
 * Room access to the gifts table: lookups and writes by single entity, one person's gifts as a
 * Flow, and a direct update of the gifted flag by id.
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
interface GiftDao {

    @Query("SELECT * FROM gifts WHERE id = :id")
    suspend fun findGiftById(id: Int): GiftEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addGift(giftEntity: GiftEntity)

    @Update
    suspend fun updateGift(giftEntity: GiftEntity)

    @Delete
    suspend fun deleteGift(giftEntity: GiftEntity)

    @Query("SELECT * FROM gifts WHERE personId = :personId ORDER BY id DESC")
    fun getGiftsForPerson(personId: Int): Flow<List<GiftEntity>>

    /**
     * Changes only the flag without loading the row first; an id with no matching row updates
     * nothing.
     */
    @Query("UPDATE gifts SET isGifted = :gifted WHERE id = :giftId")
    suspend fun setGifted(giftId: Int, gifted: Boolean)
}
