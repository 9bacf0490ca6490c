package com.example.ui.i18n

import java.util.Locale

/**
 * Equality and hashCode include the function-typed fields, which compare by reference, so two
 * instances with identical text but separately created lambdas are not equal. Fields with defaults
 * keep their German text unless a caller passes them, whatever the locale.
 */
data class AppStringResources(
    val appTitle: String,
    val tabNotes: String,
    val tabCalendar: String,
    val tabArchive: String,
    val categoryAll: String,
    val categoryPersonal: String,
    val categoryWork: String,
    val categoryTodo: String,
    val categoryIdeas: String,
    val categoryShopping: String,
    val searchPlaceholder: String,
    val pinnedHeader: String,
    val othersHeader: String,
    val noNotesTitle: String,
    val noNotesSubtitle: String,
    val newTextNote: String,
    val newChecklist: String,
    val titlePlaceholder: String,
    val noteBodyPlaceholder: String,
    val checklistItemPlaceholder: String,
    val saveNote: String,
    val deleteNote: String,
    val archiveNote: String,
    val unarchiveNote: String,
    val pinNote: String,
    val unpinNote: String,
    val lockNote: String,
    val unlockNote: String,
    val noteLocked: String,
    val enterPin: String,
    val setPin: String,
    val confirmPin: String,
    val incorrectPin: String,
    val pinMismatch: String,
    val enterPinTitle: String,
    val setPinTitle: String,
    val confirmPinTitle: String,
    val enterPinSubtitle: String,
    val setPinSubtitle: String,
    val confirmPinSubtitle: String,
    val dueDate: String,
    val clearDueDate: String,
    val setDueDate: String,
    val colorPalette: String,
    val gridView: String,
    val listView: String,
    val itemsCompleted: (Int, Int) -> String,
    val untitledTask: String,
    val tapToUnlock: String,
    val moreTasksCount: (Int) -> String,
    val checklistItemPrefix: String,
    val addChecklistItem: String,
    val deleteConfirmMessage: String,
    val cancelButton: String,
    val clearButton: String,
    val addButton: String,
    val addCategoryTitle: String,
    val categoryNameLabel: String,
    val addScheduledNote: String,
    val noNotesForDate: String,
    val noNotesMatch: (String) -> String,
    val designTitle: String,
    val themeMode: String,
    val themeLight: String,
    val themeDark: String,
    val themeSystem: String,
    val colorSchemeTitle: String,
    val customHexTitle: String,
    val customHexPlaceholder: String,
    val applyButton: String,
    val previewText: String,
    val invalidHexError: String,
    val customColorForNote: String,
    val paletteAmber: String,
    val paletteBlue: String,
    val paletteEmerald: String,
    val palettePurple: String,
    val paletteRose: String,
    val paletteSlate: String,
    val backupRestoreTitle: String,
    val downloadBackupTitle: String,
    val downloadBackupSubtitle: String,
    val uploadBackupTitle: String,
    val uploadBackupSubtitle: String,
    val backupSuccess: String,
    val restoreSuccess: (Int) -> String,
    val restoreFailed: String,
    val saveFailed: String,
    val workingStatus: String,
    val shareBackup: String,
    val closeButton: String,
    val copyrightFooter: String,
    val daysOfWeekShort: List<String>,
    val locale: Locale,
    val shoppingReminderNotificationTitle: String,
    val noteReminderNotificationTitle: String,

    val offlineSecurityFooter: String = "All Data Offline & Encrypted",
    val manageCategoriesTitle: String = "Kategorien verwalten",
    val editCategory: String = "Bearbeiten",
    val renameCategory: String = "Umbenennen",
    val deleteCategory: String = "Löschen",
    val deleteCategoryConfirm: String = "Möchten Sie diese Kategorie löschen?",
    val menuTitle: String = "Menü",
    val menuThemeDesign: String = "Design & Farben",
    val menuBackupCloud: String = "Backup & Cloud",
    val menuLanguages: String = "Sprache wählen",
    val menuViewMode: String = "Ansicht wechseln",

    val scanOcrTitle: String = "Text scannen & %100 übersetzen",
    val scanCameraAction: String = "Foto aufnehmen",
    val scanGalleryAction: String = "Bild auswählen",
    val scanPdfAction: String = "PDF / Dokument wählen",
    val targetLangLabel: String = "Zielsprache (%100 Übersetzung)",
    val ocrProcessButton: String = "%100 Exakt Übersetzen",
    val ocrOriginalHeader: String = "Erkannter Text (Original)",
    val ocrTranslatedHeader: String = "%100 Exakte Übersetzung",
    val ocrInsertToNote: String = "In Notiz einfügen",
    val ocrStatusProcessing: String = "Text wird gescannt und %100 übersetzt..."
) {
    // Maps built-in category names in any supported language to the localized label
    fun categoryName(name: String): String {
        // lowercase() is locale-invariant, so matching does not depend on the device locale. The
        // variants without diacritics (for example "is", "tumu", "a faire") catch names typed
        // without special characters.
        val lowerName = name.trim().lowercase()
        return when {
            // Any name outside these lists, such as a user-created category, is returned as given,
            // untrimmed and with its original casing.
            lowerName in listOf("all", "alle", "tümü", "tumu", "tout", "الكل", "все") -> categoryAll
            lowerName in listOf("personal", "persönlich", "personlich", "kişisel", "kisisel", "personnel", "شخصي", "личное") -> categoryPersonal
            lowerName in listOf("work", "arbeit", "iş", "is", "travail", "عمل", "работа") -> categoryWork
            lowerName in listOf("to-do", "todo", "aufgaben", "yapılacaklar", "yapilacaklar", "tasks", "à faire", "a faire", "مهام", "задачи") -> categoryTodo
            lowerName in listOf("ideas", "ideen", "fikirler", "idées", "idees", "أفكار", "идеи") -> categoryIdeas
            lowerName in listOf("shopping", "einkaufen", "alışveriş", "alisveris", "courses", "تسوق", "покупки") -> categoryShopping
            else -> name
        }
    }

    // These are read-only aliases for existing fields, so they always change together with the
    // field they point to.
    val language: String get() = menuLanguages
    // This switches on locale.language only, so "de-AT" and "de-DE" both give "Neu". Languages not
    // listed fall back to English. It is not a constructor field, so copy() can change it only
    // through locale.
    val categoryNew: String get() = when (locale.language) {
        "de" -> "Neu"
        "tr" -> "Yeni"
        "fr" -> "Nouveau"
        "ar" -> "جديد"
        "ru" -> "Новый"
        else -> "New"
    }
    val noNotes: String get() = noNotesTitle
    val pinnedNotes: String get() = pinnedHeader
    val otherNotes: String get() = othersHeader

    // This uses the same per-language switch as categoryNew, with an English fallback for
    // languages not listed.
    val archiveEmpty: String get() = when (locale.language) {
        "de" -> "Archiv ist leer"
        "tr" -> "Arşiv boş"
        "fr" -> "L'archive est vide"
        "ar" -> "الأرشيف فارغ"
        "ru" -> "Архив пуст"
        else -> "Archive is empty"
    }

    val archiveEmptySubtitle: String get() = when (locale.language) {
        "de" -> "Archivierte Notizen werden hier sicher angezeigt."
        "tr" -> "Arşivlediğiniz notlar güvenle burada saklanır."
        "fr" -> "Les notes archivées apparaîtront ici en toute sécurité."
        "ar" -> "الملاحظات المؤرشفة ستظهر هنا بأمان."
        "ru" -> "Архивные заметки будут сохранены здесь."
        else -> "Notes you archive will safely appear here."
    }

    // Ids are matched case-sensitively, so "Emerald" takes the fallback and shows as "Emerald",
    // not the localized label. An unknown id only has its first letter title-cased, for example
    // "teal" becomes "Teal". An empty id returns empty.
    fun paletteName(id: String): String {
        return when (id) {
            "emerald" -> paletteEmerald
            "purple" -> palettePurple
            "blue" -> paletteBlue
            "rose" -> paletteRose
            "amber" -> paletteAmber
            "slate" -> paletteSlate
            else -> id.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        }
    }
}
