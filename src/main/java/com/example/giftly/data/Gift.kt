/*
 * Gift idea tied to a personId; price, link, notes and hashtags are optional.
 */
package com.example.giftly.data

data class Gift(
    val id: Int = 0,
    val personId: Int,
    val name: String,
    val price: Double?,
    val link: String?,
    val notes: String?,
    val isGifted: Boolean = false,
    val hashtags: List<String>? = null
)
