/*
 * Colours are written as ARGB longs, and the leading FF makes each one fully opaque; White and
 * Black simply re-export Compose's constants.
 */
package com.example.giftly.ui.theme

import androidx.compose.ui.graphics.Color

val GiftlyGrey = Color(0xFF666666)
val GiftlyBeige = Color(0xFFF5EEE6)
val GiftlyBlue = Color(0xFF6DB8BE)
val GiftlyPink = Color(0xFFEE6A92)
val GiftlyOrange = Color(0xFFF49306)
val GiftlyDarkOrange = Color(0xFFF17305)
val GiftlyBrown = Color(0xFF7A4E2D)
val GiftlyLightBlue = Color(0xFFB9E0E3)


val White = Color.White
val Black = Color.Black
