/*
 * Light and dark background and border colors for one named note style.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

data class NoteColorTheme(
    val lightBackground: Color,
    val darkBackground: Color,
    val lightBorder: Color,
    val darkBorder: Color,
    val name: String
)
