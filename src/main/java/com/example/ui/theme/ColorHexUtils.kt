package com.example.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

object ColorHexUtils {
    /**
     * Parses a hex code string (e.g. "#RGB", "#RRGGBB" or "#AARRGGBB", with or without hash) into a Compose Color.
     * Returns null for unsupported lengths or invalid input.
     */
    fun parseHex(hexStr: String): Color? {
        // Surrounding whitespace and one leading '#' are stripped before the length check.
        var raw = hexStr.trim().removePrefix("#")
        return try {
            when (raw.length) {
                3 -> {
                    // #RGB -> #RRGGBB
                    val r = raw[0]
                    val g = raw[1]
                    val b = raw[2]
                    // Each shorthand digit is doubled, e.g. "F80" becomes "FF8800".
                    raw = "$r$r$g$g$b$b"
                    Color(android.graphics.Color.parseColor("#$raw"))
                }
                6 -> {
                    // #RRGGBB
                    Color(android.graphics.Color.parseColor("#$raw"))
                }
                // Alpha comes first here, so "80FF0000" is half-transparent red.
                8 -> {
                    // #AARRGGBB
                    Color(android.graphics.Color.parseColor("#$raw"))
                }
                else -> null
            }
        } catch (e: Exception) {
            // parseColor throws on non-hex digits; the caller gets null instead.
            null
        }
    }

    /**
     * Formats a Compose Color into a hex code string (e.g. "#RRGGBB").
     */
    fun toHexString(color: Color): String {
        val argb = color.toArgb()
        // Masking with 0xFFFFFF drops alpha, so translucent colors still give six digits and parse
        // back as opaque.
        return String.format("#%06X", (0xFFFFFF and argb))
    }

    /**
     * Generates a Material 3 ColorScheme from a primary accent color.
     */
    fun createColorScheme(primary: Color, darkTheme: Boolean): ColorScheme {
        return if (darkTheme) {
            darkColorScheme(
                primary = primary,
                onPrimary = Color.White,
                primaryContainer = primary.copy(alpha = 0.35f),
                onPrimaryContainer = Color.White,
                secondary = primary.copy(alpha = 0.8f),
                background = Color(0xFF121214),
                onBackground = Color(0xFFF4F4F5),
                surface = Color(0xFF18181B),
                onSurface = Color(0xFFF4F4F5)
            )
        } else {
            lightColorScheme(
                primary = primary,
                onPrimary = Color.White,
                primaryContainer = primary.copy(alpha = 0.15f),
                onPrimaryContainer = primary,
                secondary = primary.copy(alpha = 0.85f),
                background = Color(0xFFFBFBFD),
                onBackground = Color(0xFF1C1B1F),
                surface = Color(0xFFFFFFFF),
                onSurface = Color(0xFF1C1B1F)
            )
        }
    }
}
