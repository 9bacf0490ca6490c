/*
 * Lists the supported UI languages with their code, native display name and flag, and maps a
 * stored code back to a language.
 */
package com.example.ui.i18n

enum class AppLanguage(val code: String, val displayName: String, val flagEmoji: String) {
    DE("de", "Deutsch", "🇩🇪"),
    TR("tr", "Türkçe", "🇹🇷"),
    EN("en", "English", "🇬🇧"),
    FR("fr", "Français", "🇫🇷"),
    AR("ar", "العربية", "🇸🇦"),
    RU("ru", "Русский", "🇷🇺");

    companion object {
        fun fromCode(code: String): AppLanguage {
            // The match ignores case, and unknown or empty codes fall back to DE: "FR" gives FR,
            // "xx" gives DE.
            return entries.find { it.code.equals(code, ignoreCase = true) } ?: DE
        }
    }
}
