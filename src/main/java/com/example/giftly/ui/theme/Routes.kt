/*
 * Each entry holds a route string; Gift's string contains a {personId} placeholder.
 */
package com.example.giftly.ui.theme

enum class Routes(val route: String) {
    Person("person"),
    Gift("gifts/{personId}"),
    Calendar("calendar"),
    Countdown("countdown")
}
