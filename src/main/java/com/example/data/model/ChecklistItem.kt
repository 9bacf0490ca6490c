/*
 * Holds one checklist line and converts whole lists to and from the compact JSON array stored in
 * Note.checklistJson.
 */
package com.example.data.model

import org.json.JSONArray
import org.json.JSONObject

data class ChecklistItem(
    val text: String,
    val isDone: Boolean = false
) {
    companion object {
        fun listToJson(items: List<ChecklistItem>): String {
            val array = JSONArray()
            items.forEach { array.put(JSONObject().put("text", it.text).put("isDone", it.isDone)) }
            return array.toString()
        }

        // Blank or unreadable text gives an empty list.
        fun jsonToList(json: String): List<ChecklistItem> {
            if (json.isBlank()) return emptyList()
            return try {
                val array = JSONArray(json)
                (0 until array.length()).map { i ->
                    val item = array.getJSONObject(i)
                    // Missing keys default to empty text and not done, but one element that is not
                    // an object makes getJSONObject throw, and the whole list comes back empty.
                    ChecklistItem(item.optString("text", ""), item.optBoolean("isDone", false))
                }
            } catch (e: Exception) {
                emptyList()
            }
        }
    }
}
