/*
 * Defines fixed theme colors, the selectable note color themes, and helpers that choose dark or
 * light text by a background's computed luma. Both contrast helpers depend on isLightColor, so
 * changing its threshold shifts primary and secondary text together.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFFFCC80)
val PurpleGrey80 = Color(0xFFFFE0B2)
val Pink80 = Color(0xFFFFD54F)

val Purple40 = Color(0xFFE65100)
val PurpleGrey40 = Color(0xFFF57C00)
val Pink40 = Color(0xFFFFA726)

val AmberPrimary = Color(0xFFE65100)
val AmberSecondary = Color(0xFFFF9800)
val AmberTertiary = Color(0xFFFFB74D)

// Note background and border colors for light and dark mode
val NotePastelColors = listOf(
    NoteColorTheme(Color(0xFFFFFFFF), Color(0xFF242428), Color(0xFFE2E4E8), Color(0xFF383840), "Monochrome"),
    NoteColorTheme(Color(0xFFFFF7C2), Color(0xFF383318), Color(0xFFFDE68A), Color(0xFF5E5420), "Bright"),
    NoteColorTheme(Color(0xFFFFE0B2), Color(0xFF3B2618), Color(0xFFFFCC80), Color(0xFF634125), "Orange"),
    NoteColorTheme(Color(0xFFDCEDC8), Color(0xFF1E3320), Color(0xFFC5E1A5), Color(0xFF2F5734), "Green"),
    NoteColorTheme(Color(0xFFE3F2FD), Color(0xFF182938), Color(0xFFBBDEFB), Color(0xFF264763), "Blue"),
    NoteColorTheme(Color(0xFFEDE7F6), Color(0xFF2B1D3A), Color(0xFFD1C4E9), Color(0xFF4C3068), "Purple"),
    NoteColorTheme(Color(0xFFFCE4EC), Color(0xFF3A1A26), Color(0xFFF8BBD0), Color(0xFF64293D), "Red"),
    NoteColorTheme(Color(0xFFECE8CE), Color(0xFF2E2C22), Color(0xFFDDD7B4), Color(0xFF4C4835), "Classic"),
    NoteColorTheme(Color(0xFF2B2B2B), Color(0xFF1E1E1E), Color(0xFF4D4D4D), Color(0xFF333333), "Nightmode"),
    NoteColorTheme(Color(0xFFE0F2F1), Color(0xFF162D2C), Color(0xFFB2DFDB), Color(0xFF254E4B), "Teal")
)

// Helper to calculate brightness and automatically determine text color contrast
fun Color.isLightColor(): Boolean {
    // Red, green and blue are weighted 0.299, 0.587 and 0.114. The channels are floats from 0 to
    // 1, so luma also stays within 0 to 1, and alpha plays no part.
    val luma = (0.299f * red) + (0.587f * green) + (0.114f * blue)
    // Pure white gives 1.0 and counts as light, pure black gives 0 and counts as dark, and exactly
    // 0.52 still counts as dark.
    return luma > 0.52f
}

// Helper to select a readable text color for the given background
fun getContrastTextColor(background: Color): Color {
    return if (background.isLightColor()) Color(0xFF1A1A1E) else Color(0xFFFBFBFE)
}

/**
 * Uses the same light or dark test, but returns a softer tone for secondary text.
 */
fun getContrastSecondaryTextColor(background: Color): Color {
    return if (background.isLightColor()) Color(0xFF4A4A52) else Color(0xFFC8C8D2)
}
