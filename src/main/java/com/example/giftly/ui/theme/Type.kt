/*
 * Declares the app's font families and the Material Typography that GiftlyTheme hands to
 * MaterialTheme. HelveticaFont provides the regular and bold faces, and every headline and title
 * style asks for its bold face, from headlineLarge at 32sp/40sp down to titleSmall at 14sp/20sp.
 * Body styles use MPlusRoundedFont at Normal weight, and label styles use it at Medium weight.
 * Compose chooses the face inside a family from each style's fontWeight. Sriracha sits outside
 * Typography and is used only where it is named directly.
 */
package com.example.giftly.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.giftly.R

// Define the Helvetica FontFamily

val HelveticaFont = FontFamily(
    Font(R.font.helvetica_regular, FontWeight.Normal),
    Font(R.font.helvetica_bold, FontWeight.Bold)
)

/**
 * The three Font entries map each weight to its own resource. For example, labelSmall asks for
 * Medium at 11sp with a 16sp line height, which resolves to mplus_rounded_1c_medium, while
 * bodySmall asks for Normal at 12sp/16sp and resolves to the regular face.
 */
val MPlusRoundedFont = FontFamily(
    Font(R.font.mplus_rounded_1c_regular, FontWeight.Normal),
    Font(R.font.mplus_rounded_1c_medium, FontWeight.Medium),
    Font(R.font.mplus_rounded_1c_bold, FontWeight.Bold)
)


// Set of Material typography styles to start with
val Typography = Typography(
    // Helvetica for titles and headings
    headlineLarge = TextStyle(
        fontFamily = HelveticaFont,
        fontWeight = FontWeight.Bold,
        fontSize = 32.sp,
        lineHeight = 40.sp
    ),
    headlineMedium = TextStyle(
        fontFamily = HelveticaFont,
        fontWeight = FontWeight.Bold,
        fontSize = 28.sp,
        lineHeight = 36.sp
    ),
    headlineSmall = TextStyle(
        fontFamily = HelveticaFont,
        fontWeight = FontWeight.Bold,
        fontSize = 24.sp,
        lineHeight = 32.sp
    ),
    titleLarge = TextStyle(
        fontFamily = HelveticaFont,
        fontWeight = FontWeight.Bold,
        fontSize = 22.sp,
        lineHeight = 28.sp
    ),
    titleMedium = TextStyle(
        fontFamily = HelveticaFont,
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp,
        lineHeight = 24.sp
    ),
    titleSmall = TextStyle(
        fontFamily = HelveticaFont,
        fontWeight = FontWeight.Bold,
        fontSize = 14.sp,
        lineHeight = 20.sp
    ),
    bodyLarge = TextStyle(
        fontFamily = MPlusRoundedFont,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp
    ),
    bodyMedium = TextStyle(
        fontFamily = MPlusRoundedFont,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 20.sp
    ),
    bodySmall = TextStyle(
        fontFamily = MPlusRoundedFont,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 16.sp
    ),
    labelLarge = TextStyle(
        fontFamily = MPlusRoundedFont,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 20.sp
    ),
    labelMedium = TextStyle(
        fontFamily = MPlusRoundedFont,
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
        lineHeight = 16.sp
    ),
    labelSmall = TextStyle(
        fontFamily = MPlusRoundedFont,
        fontWeight = FontWeight.Medium,
        fontSize = 11.sp,
        lineHeight = 16.sp
    )
)

// Display face of the gift dialog's title.
val Sriracha = FontFamily(Font(R.font.sriracha_regular))
