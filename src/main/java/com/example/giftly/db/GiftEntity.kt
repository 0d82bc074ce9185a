/*
 * A gift row tied to a person through personId; only personId and name must be given, and id 0
 * lets Room assign the key.
 */
package com.example.giftly.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "gifts")
data class GiftEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val personId: Int,
    val name: String,
    val price: Double? = null,
    val link: String? = null,
    val notes: String? = null,
    val isGifted: Boolean = false,
    val hashtags: String? = null

)
