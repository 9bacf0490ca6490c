package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One note, text or checklist. Id 0 marks a note that is not saved yet; Room gives the real one.
 * colorIndex is the note's entry of NotePastelColors.
 */
@Entity(tableName = "notes")
data class Note(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val title: String = "",
    val content: String = "",
    val checklistJson: String = "",
    val type: String = "TEXT",
    val category: String = "Personal",
    val dueDate: Long? = null,
    val isPinned: Boolean = false,
    val isArchived: Boolean = false,
    val isLocked: Boolean = false,
    val pinCode: String? = null,
    val colorIndex: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
) {
    // Not a column: read from checklistJson each time.
    val checklistItems: List<ChecklistItem>
        get() = ChecklistItem.jsonToList(checklistJson)
}
