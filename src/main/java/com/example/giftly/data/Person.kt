/*
 * Person model; only firstName is required, every other field has a default.
 */
package com.example.giftly.data

data class Person(
    val id: Int = 0,
    val firstName: String,
    val lastName: String? = null,
    val birthDate: Long? = null,
    val notes: String? = null,
    val photoUri: String? = null
)
