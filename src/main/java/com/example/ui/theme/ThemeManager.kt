/*
 * Defines the fixed catalogue of accent palettes that the theme selects from by id. Each entry
 * bundles a primary color, a variant, secondary and accent colors, a soft background, a dark flag
 * and a group label. MyApplicationTheme looks up an entry by its id and uses only its primary
 * color to seed the color scheme, so the other fields matter only to code that reads this list
 * directly.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Order matters here: the first entry, "bright", is the fallback whenever a palette id is not
 * found or a custom hex string fails to parse, so reordering the list changes the default accent.
 * Ids should stay unique, since lookup with find returns the first match and a later duplicate
 * would never be chosen. The entries fall under three group labels: Standard with three palettes,
 * Premium with five and Special with three. Only "nightmode" sets isDark to true, yet the theme's
 * light or dark choice comes from ThemeMode, not from this flag.
 */
val PredefinedPalettes = listOf(
    AccentPalette(
        id = "bright",
        name = "Bright",
        primary = Color(0xFFF57F17),
        primaryVariant = Color(0xFFFBC02D),
        secondary = Color(0xFFFFF59D),
        accent = Color(0xFF3E4143),
        softBackground = Color(0xFFFFF7C2),
        isDark = false,
        group = "Standard"
    ),
    AccentPalette(
        id = "classic",
        name = "Classic",
        primary = Color(0xFF5D6B52),
        primaryVariant = Color(0xFF798B6D),
        secondary = Color(0xFFC7D3BC),
        accent = Color(0xFF525658),
        softBackground = Color(0xFFECE8CE),
        isDark = false,
        group = "Standard"
    ),
    AccentPalette(
        id = "monochrome",
        name = "Monochrome",
        primary = Color(0xFF263238),
        primaryVariant = Color(0xFF37474F),
        secondary = Color(0xFF90A4AE),
        accent = Color(0xFF2B2B2B),
        softBackground = Color(0xFFFFFFFF),
        isDark = false,
        group = "Standard"
    ),
    AccentPalette(
        id = "red",
        name = "Red",
        primary = Color(0xFFD81B60),
        primaryVariant = Color(0xFFE91E63),
        secondary = Color(0xFFF48FB1),
        accent = Color(0xFFE91E63),
        softBackground = Color(0xFFFCE4EC),
        isDark = false,
        group = "Premium"
    ),
    AccentPalette(
        id = "green",
        name = "Green",
        primary = Color(0xFF00796B),
        primaryVariant = Color(0xFF2E7D32),
        secondary = Color(0xFFA5D6A7),
        accent = Color(0xFF00796B),
        softBackground = Color(0xFFDCEDC8),
        isDark = false,
        group = "Premium"
    ),
    AccentPalette(
        id = "blue",
        name = "Blue",
        primary = Color(0xFF1565C0),
        primaryVariant = Color(0xFF1976D2),
        secondary = Color(0xFF90CAF9),
        accent = Color(0xFF0D47A1),
        softBackground = Color(0xFFE3F2FD),
        isDark = false,
        group = "Premium"
    ),
    AccentPalette(
        id = "purple",
        name = "Purple",
        primary = Color(0xFF6A1B9A),
        primaryVariant = Color(0xFF7B1FA2),
        secondary = Color(0xFFCE93D8),
        accent = Color(0xFF512DA8),
        softBackground = Color(0xFFEDE7F6),
        isDark = false,
        group = "Premium"
    ),
    AccentPalette(
        id = "orange",
        name = "Orange",
        primary = Color(0xFFE64A19),
        primaryVariant = Color(0xFFF57C00),
        secondary = Color(0xFFFFCC80),
        accent = Color(0xFFE64A19),
        softBackground = Color(0xFFFFE0B2),
        isDark = false,
        group = "Premium"
    ),
    AccentPalette(
        id = "nightmode",
        name = "Nightmode",
        primary = Color(0xFF90CAF9),
        primaryVariant = Color(0xFFA5D6A7),
        secondary = Color(0xFFFFF59D),
        accent = Color(0xFF5E5E5E),
        softBackground = Color(0xFF2B2B2B),
        isDark = true,
        group = "Special"
    ),
    AccentPalette(
        id = "hicontrast",
        name = "Hicontrast",
        primary = Color(0xFF000000),
        primaryVariant = Color(0xFF212121),
        secondary = Color(0xFF757575),
        accent = Color(0xFF000000),
        softBackground = Color(0xFFFFFFFF),
        isDark = false,
        group = "Special"
    ),
    AccentPalette(
        id = "orangehi",
        name = "Orangehi",
        primary = Color(0xFFF4511E),
        primaryVariant = Color(0xFFFF5722),
        secondary = Color(0xFFFF8A65),
        accent = Color(0xFFF4511E),
        softBackground = Color(0xFFFFFFFF),
        isDark = false,
        group = "Special"
    )
)
