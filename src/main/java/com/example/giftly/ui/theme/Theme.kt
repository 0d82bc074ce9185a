package com.example.giftly.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * No colours are overridden, so both fallback schemes are the Material 3 defaults.
 */
private val LightColorScheme = lightColorScheme(
    // You can override specific colors if you want, but dynamic is better
)

private val DarkColorScheme = darkColorScheme(
    // Override dark colors here if needed
)

@Composable
fun GiftlyTheme(
    // Let the app follow the system's dark mode setting
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // Dynamic colour needs Android 12 (API S) or newer. On older devices, or with dynamicColor
    // false, the fixed schemes below are used.
    val colorScheme = when {
        // If dynamic color is enabled and the device is Android 12+...
        dynamicColor && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S -> {
            // The context is read only in this branch, because only the dynamic schemes need it to
            // derive colours from the system.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        // ...otherwise, use our custom color scheme
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography, // Use the Typography we defined in the other file
        content = content
    )
}
