/*
 * Builds the app's Material theme. It picks an accent color from a custom hex string or a palette
 * id, derives a light or dark color scheme from that color, and wraps the content in
 * MaterialTheme.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun MyApplicationTheme(
    themeMode: ThemeMode = ThemeMode.SYSTEM,
    paletteId: String = "bright",
    customAccentHex: String = "",
    darkTheme: Boolean = when (themeMode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
    },
    content: @Composable () -> Unit
) {
    // A blank hex string selects a palette by id. An unknown id, or a hex string that cannot be
    // parsed, falls back to the first palette's primary color.
    val accentColor = if (customAccentHex.isBlank()) {
        // Find selected palette
        PredefinedPalettes.find { it.id == paletteId }?.primary ?: PredefinedPalettes.first().primary
    } else {
        ColorHexUtils.parseHex(customAccentHex) ?: PredefinedPalettes.first().primary
    }

    val colorScheme = ColorHexUtils.createColorScheme(accentColor, darkTheme)

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
