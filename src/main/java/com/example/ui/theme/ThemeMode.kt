/*
 * Chooses whether MyApplicationTheme follows the system setting or forces light or dark.
 */
package com.example.ui.theme

enum class ThemeMode {
    SYSTEM, LIGHT, DARK
}
