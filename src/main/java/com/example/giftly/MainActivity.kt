/*
 * Starts the Compose UI: the activity turns on edge-to-edge drawing, then sets GiftlyAppContent,
 * which wraps GiftlyApp in GiftlyTheme, as its content.
 */
package com.example.giftly

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import com.example.giftly.ui.theme.GiftlyApp
import com.example.giftly.ui.theme.GiftlyTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, and runs before setContent so the first frame
        // already uses that layout.
        enableEdgeToEdge()
        setContent {
            GiftlyAppContent()
        }
    }
}

// The app's root: the Giftly theme around the navigation host.
@Composable
fun GiftlyAppContent() {
    GiftlyTheme {
        GiftlyApp()
    }
}
