/*
 * Turns notes into JSON backup text and back, and moves that text to and from a content Uri.
 * Export and parse use the same keys, one per Note column, so parsing rebuilds each note with its
 * id and timestamps as written.
 */
package com.example.data.backup

import android.content.Context
import android.net.Uri
import com.example.data.model.Note
import org.json.JSONArray
import org.json.JSONObject

/**
 * A backup is a JSON array with one object per note, holding every column.
 */
object BackupManager {
    fun exportNotesToJson(notes: List<Note>): String {
        val array = JSONArray()
        // A null dueDate or pinCode is written as JSONObject.NULL, which parseNotesFromJson reads
        // back as null through isNull.
        notes.forEach { note ->
            array.put(
                JSONObject()
                    .put("id", note.id)
                    .put("title", note.title)
                    .put("content", note.content)
                    .put("checklistJson", note.checklistJson)
                    .put("type", note.type)
                    .put("category", note.category)
                    .put("dueDate", note.dueDate ?: JSONObject.NULL)
                    .put("isPinned", note.isPinned)
                    .put("isArchived", note.isArchived)
                    .put("isLocked", note.isLocked)
                    .put("pinCode", note.pinCode ?: JSONObject.NULL)
                    .put("colorIndex", note.colorIndex)
                    .put("createdAt", note.createdAt)
                    .put("updatedAt", note.updatedAt)
            )
        }
        return array.toString(2)
    }

    // Throws (JSONException) on text that is not such an array of notes.
    fun parseNotesFromJson(json: String): List<Note> {
        val array = JSONArray(json)
        // Every key is required: getLong, getString and the others throw on a missing or mistyped
        // key, so one bad note fails the whole parse. Ids are kept, so a list passed to
        // NoteDao.insertAll replaces existing rows with the same id.
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            Note(
                id = o.getLong("id"),
                title = o.getString("title"),
                content = o.getString("content"),
                checklistJson = o.getString("checklistJson"),
                type = o.getString("type"),
                category = o.getString("category"),
                dueDate = if (o.isNull("dueDate")) null else o.getLong("dueDate"),
                isPinned = o.getBoolean("isPinned"),
                isArchived = o.getBoolean("isArchived"),
                isLocked = o.getBoolean("isLocked"),
                pinCode = if (o.isNull("pinCode")) null else o.getString("pinCode"),
                colorIndex = o.getInt("colorIndex"),
                createdAt = o.getLong("createdAt"),
                updatedAt = o.getLong("updatedAt")
            )
        }
    }

    fun readStringFromUri(context: Context, uri: Uri): String? = try {
        // Null when the provider gives no stream or anything throws; the whole file is read into
        // memory as UTF-8.
        context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
    } catch (e: Exception) {
        null
    }

    fun writeStringToUri(context: Context, uri: Uri, text: String): Boolean = try {
        // Mode "wt" truncates, so a shorter backup leaves no tail of an older file. use returns
        // Unit once the stream opened, making the result true; a null stream or any exception
        // gives false.
        context.contentResolver.openOutputStream(uri, "wt")?.use { it.write(text.toByteArray()) } != null
    } catch (e: Exception) {
        false
    }
}
