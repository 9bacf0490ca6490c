/*
 * Bundles all the UI text for one language into a single immutable value that screens read from.
 * Most labels are passed in as constructor fields, and texts with counts or names in them are
 * passed as lambdas, so each language can place the numbers within its own sentence. Some labels
 * are getters instead: they either point at another field or pick fixed text by the language of
 * calendarLocale, so they follow whatever locale the instance holds. categoryName and paletteName
 * turn stored identifiers into display labels and hand back unknown input as a readable fallback.
 */
package com.example.ui.i18n

import java.util.Locale

/**
 * Being a data class, equals, hashCode and copy include the function-typed fields, and Kotlin
 * compares lambdas by reference, so two instances built with separately created lambdas are not
 * equal. Every parameter after reminderPrefix has a default, mostly German text, so an instance
 * that leaves them out shows that default whatever calendarLocale says.
 */
data class AppStringResources(
    val appTitle: String,
    val tabNotes: String,
    val tabCalendar: String,
    val tabArchive: String,
    val filterAll: String,
    val filterPersonal: String,
    val filterWork: String,
    val filterTodo: String,
    val filterIdeas: String,
    val filterShopping: String,
    val searchPlaceholder: String,
    val sectionPinned: String,
    val sectionOthers: String,
    val emptyNotesTitle: String,
    val emptyNotesSubtitle: String,
    val textNoteAdd: String,
    val checklistAdd: String,
    val titlePlaceholder: String,
    val contentPlaceholder: String,
    val addChecklistItemPlaceholder: String,
    val btnSave: String,
    val btnDelete: String,
    val btnArchive: String,
    val btnUnarchive: String,
    val btnPin: String,
    val btnUnpin: String,
    val btnLockPin: String,
    val btnUnlockPin: String,
    val lockedNoteTitle: String,
    val pinEntryLabel: String,
    val pinSetLabel: String,
    val pinConfirmLabel: String,
    val pinErrorIncorrect: String,
    val pinErrorMismatch: String,
    val dialogLockTitle: String,
    val dialogSetTitle: String,
    val dialogConfirmTitle: String,
    val dialogLockMessage: String,
    val dialogSetMessage: String,
    val dialogConfirmMessage: String,
    val setDueDateLabel: String,
    val clearDueDateLabel: String,
    val dueDateDialogTitle: String,
    val colorDesignTitle: String,
    val displayModeGrid: String,
    val displayModeList: String,
    val todoProgressFormat: (Int, Int) -> String,
    val todoUntitled: String,
    val todoLockedHint: String,
    val todoChecklistFormat: (Int) -> String,
    val checklistItemHint: String,
    val addChecklistItemRow: String,
    val deleteConfirmDialogTitle: String,
    val cancelLabel: String,
    val confirmLabel: String,
    val addConfirmLabel: String,
    val addCategoryDialogTitle: String,
    val addCategoryNameHint: String,
    val dayNotesTitleAdd: String,
    val dayNotesEmpty: String,
    val noNotesMatchFormat: (String) -> String,
    val designCustomizationTitle: String,
    val appearanceLabel: String,
    val themeLight: String,
    val themeDark: String,
    val themeSystem: String,
    val colorSchemeLabel: String,
    val customHexDialogTitle: String,
    val customHexDialogHint: String,
    val applyHexBtn: String,
    val hexPreviewLabel: String,
    val invalidHexError: String,
    val customHexColorLabel: String,
    val paletteAmber: String,
    val paletteBlue: String,
    val paletteEmerald: String,
    val palettePurple: String,
    val paletteRose: String,
    val paletteSlate: String,
    val backupTitle: String,
    val btnBackupDownload: String,
    val btnBackupDownloadDesc: String,
    val btnBackupRestore: String,
    val btnBackupRestoreDesc: String,
    val toastBackupSuccess: String,
    val toastRestoreSuccessFormat: (Int) -> String,
    val toastRestoreError: String,
    val toastSaveFailed: String,
    val loadingMessage: String,
    val btnBackupShare: String,
    val btnBackupCloseDialog: String,
    val copyrightText: String,
    val calendarDaysOfWeek: List<String>,
    val calendarLocale: Locale,
    val shoppingPrefix: String,
    val reminderPrefix: String,

    val appDescription: String = "All Data Offline & Encrypted",
    val categoriesManagementTitle: String = "Kategorien verwalten",
    val editCategory: String = "Bearbeiten",
    val renameCategory: String = "Umbenennen",
    val deleteCategory: String = "Löschen",
    val confirmDeleteCategory: String = "Möchten Sie diese Kategorie löschen?",
    val menuHome: String = "Menü",
    val menuDesignColors: String = "Design & Farben",
    val menuBackupCloud: String = "Backup & Cloud",
    val menuLanguageSelect: String = "Sprache wählen",
    val menuGridListToggle: String = "Ansicht wechseln",

    val menuCamOcrTranslate: String = "Text scannen & %100 übersetzen",
    val menuCamOcrReader: String = "Foto aufnehmen",
    val menuGallery: String = "Bild auswählen",
    val menuFilePick: String = "PDF / Dokument wählen",
    val targetLangSelect: String = "Zielsprache (%100 Übersetzung)",
    val translateOcrBtn: String = "%100 Exakt Übersetzen",
    val extractedOriginalText: String = "Erkannter Text (Original)",
    val perfectTranslation: String = "%100 Exakte Übersetzung",
    val insertToNote: String = "In Notiz einfügen",
    val scanningHint: String = "Text wird gescannt und %100 übersetzt..."
) {
    // Maps built-in category names in any supported language to the localized label
    fun categoryName(name: String): String {
        // Kotlin's lowercase() does not depend on the device locale, so matching behaves the same
        // on every device: " Arbeit " becomes "arbeit", hits the work list and yields filterWork.
        val lowerName = name.trim().lowercase()
        // The branches are tried top to bottom and the first list containing the name wins. A name
        // that matches no list comes back as the original argument, untrimmed and with its case
        // kept, so user-made categories show exactly as typed.
        return when {
            lowerName in listOf("all", "alle", "tümü", "tumu", "tout", "الكل", "все") -> filterAll
            lowerName in listOf("personal", "persönlich", "personlich", "kişisel", "kisisel", "personnel", "شخصي", "личное") -> filterPersonal
            lowerName in listOf("work", "arbeit", "iş", "is", "travail", "عمل", "работа") -> filterWork
            lowerName in listOf("to-do", "todo", "aufgaben", "yapılacaklar", "yapilacaklar", "tasks", "à faire", "a faire", "مهام", "задачи") -> filterTodo
            lowerName in listOf("ideas", "ideen", "fikirler", "idées", "idees", "أفكار", "идеи") -> filterIdeas
            lowerName in listOf("shopping", "einkaufen", "alışveriş", "alisveris", "courses", "تسوق", "покупки") -> filterShopping
            else -> name
        }
    }

    // This returns the text of the menu label, not a language code like "de", so it cannot be used
    // to switch on the language.
    val language: String get() = menuLanguageSelect
    // This switches on calendarLocale.language only, so "de-AT" and "de-DE" both give "Neu". Languages not
    // listed fall back to English. It is not a constructor field, so copy() can change it only
    // through calendarLocale.
    val categoryNew: String get() = when (calendarLocale.language) {
        "de" -> "Neu"
        "tr" -> "Yeni"
        "fr" -> "Nouveau"
        "ar" -> "جديد"
        "ru" -> "Новый"
        else -> "New"
    }
    // noNotes, pinnedNotes and otherNotes read their source fields on each access, so a copy()
    // that changes emptyNotesTitle, sectionPinned or sectionOthers changes these too.
    val noNotes: String get() = emptyNotesTitle
    val pinnedNotes: String get() = sectionPinned
    val otherNotes: String get() = sectionOthers

    // Like categoryNew, only the language part of calendarLocale is checked, so a French locale
    // for Canada still gives "L'archive est vide".
    val archiveEmpty: String get() = when (calendarLocale.language) {
        "de" -> "Archiv ist leer"
        "tr" -> "Arşiv boş"
        "fr" -> "L'archive est vide"
        "ar" -> "الأرشيف فارغ"
        "ru" -> "Архив пуст"
        else -> "Archive is empty"
    }

    // Supporting a new language means adding a branch here, in archiveEmpty and in categoryNew,
    // because these getters have no constructor field to fill in.
    val archiveEmptySubtitle: String get() = when (calendarLocale.language) {
        "de" -> "Archivierte Notizen werden hier sicher angezeigt."
        "tr" -> "Arşivlediğiniz notlar güvenle burada saklanır."
        "fr" -> "Les notes archivées apparaîtront ici en toute sécurité."
        "ar" -> "الملاحظات المؤرشفة ستظهر هنا بأمان."
        "ru" -> "Архивные заметки будут сохранены здесь."
        else -> "Notes you archive will safely appear here."
    }

    // The ids are matched exactly and case-sensitively, so "Emerald" skips the emerald branch and
    // goes to the fallback. Any other id gets its first letter capitalised using Locale.ROOT, so
    // "ocean" shows as "Ocean" on every device.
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
