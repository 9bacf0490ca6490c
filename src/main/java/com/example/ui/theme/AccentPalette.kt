package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * isDark defaults to false and group to "Standard" when omitted.
 */
data class AccentPalette(
    val id: String,
    val name: String,
    val primary: Color,
    val primaryVariant: Color,
    val secondary: Color,
    val accent: Color,
    val softBackground: Color,
    val isDark: Boolean = false,
    val group: String = "Standard"
)
