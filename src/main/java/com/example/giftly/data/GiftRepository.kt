/*
 * Converts between the database's GiftEntity rows and the Gift model, passing each read, write and
 * delete through to GiftDao. Hashtags are stored as one comma-joined string and split back into a
 * list on read, with blank pieces dropped. Lookups by id, including the one inside setGifted,
 * expect the row to exist.
 */
package com.example.giftly.data

import com.example.giftly.db.GiftDao
import com.example.giftly.db.GiftEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GiftRepository(private val giftDao: GiftDao) {
    fun getGiftsForPerson(personId: Int): Flow<List<Gift>> =
        giftDao.getGiftsForPerson(personId).map {
            // Remaps every list the DAO emits, so a stored hashtags value of "a,,b" becomes [a,
            // b], and null stays null.
            it.map { gift ->
                Gift(
                    gift.id,
                    gift.personId,
                    gift.name,
                    gift.price,
                    gift.link,
                    gift.notes,
                    gift.isGifted,
                    gift.hashtags?.split(",")?.filter { it.isNotBlank() })
            }
        }

    suspend fun findGiftById(giftId: Int): Gift {
        // The !! throws NullPointerException when no gift has this id, so callers must pass an id
        // that is stored.
        val giftEntity = giftDao.findGiftById(giftId)!!
        return Gift(
            giftEntity.id,
            giftEntity.personId,
            giftEntity.name,
            giftEntity.price,
            giftEntity.link,
            giftEntity.notes,
            giftEntity.isGifted,
            giftEntity.hashtags?.split(",")?.filter { it.isNotBlank() })
    }

    /**
     * Fields are passed by position, so their order must match GiftEntity's constructor; hashtags
     * [a, b] are stored as "a,b".
     */
    suspend fun addGift(gift: Gift) {
        giftDao.addGift(
            GiftEntity(
                gift.id,
                gift.personId,
                gift.name,
                gift.price,
                gift.link,
                gift.notes,
                gift.isGifted,
                gift.hashtags?.joinToString(separator = ",")
            )
        )
    }

    /**
     * A tag that itself contains a comma is stored as-is but comes back as separate tags on the
     * next read.
     */
    suspend fun updateGift(gift: Gift) {
        giftDao.updateGift(
            GiftEntity(
                gift.id,
                gift.personId,
                gift.name,
                gift.price,
                gift.link,
                gift.notes,
                gift.isGifted,
                gift.hashtags?.joinToString(separator = ",")
            )
        )
    }

    suspend fun deleteGift(gift: Gift) {
        giftDao.deleteGift(
            GiftEntity(
                gift.id,
                gift.personId,
                gift.name,
                gift.price,
                gift.link,
                gift.notes,
                gift.isGifted,
                gift.hashtags?.joinToString(separator = ",")
            )
        )
    }

    suspend fun setGifted(giftId: Int, gifted: Boolean) {
        // Copies the stored row with only isGifted changed, so the other columns keep their saved
        // values; a missing id throws here.
        val entity = giftDao.findGiftById(giftId)!!
        giftDao.updateGift(entity.copy(isGifted = gifted))
    }
}
