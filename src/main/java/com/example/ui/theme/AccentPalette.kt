package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * isDarkCard defaults to false and section to "Standard" when omitted.
 */
data class AccentPalette(
    val id: String,
    val name: String,
    val primary: Color,
    val secondary: Color,
    val tertiary: Color,
    val headerColor: Color,
    val bodyBgColor: Color,
    val isDarkCard: Boolean = false,
    val section: String = "Standard"
)
