/*
 * Builds, once on first access, two composable lambdas for the note editor's actions: a Delete
 * icon in the theme's error color and a Check icon in its primary color. Unlike the NoteCard
 * icons, each carries a content description, so accessibility services can announce it.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambdas shared by NoteEditorScreen.
@OptIn(ComposeCompilerApi::class)
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$NoteEditorScreenKt` {
  internal val deleteIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -699573763, false, @Composable {
    Icon(
      imageVector = Icons.Default.Delete,
      contentDescription = "Delete Note",
      tint = MaterialTheme.colorScheme.error,
    )
  }) as Function2<Composer, Int, Unit>

  /**
   * Reads the primary color while it composes, so the tint follows the current theme.
   */
  internal val saveIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
      2130726239, false, @Composable {
    Icon(
      imageVector = Icons.Default.Check,
      contentDescription = "Save",
      tint = MaterialTheme.colorScheme.primary,
    )
  }) as Function2<Composer, Int, Unit>
}
