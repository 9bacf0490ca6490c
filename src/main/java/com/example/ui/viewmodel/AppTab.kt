/*
 * Declares three enum constants whose ordinals follow declaration order, NOTES being 0.
 */
package com.example.ui.viewmodel

enum class AppTab {
    NOTES,
    CALENDAR,
    ARCHIVE
}
