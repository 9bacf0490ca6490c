/*
 * Builds, once on first access, two composable lambdas that draw the Material Delete icon with the
 * theme's error color and no content description, so callers can pass one shared instance to an
 * icon slot. Each is cast to the Composer-and-Int function form.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambdas shared by NoteCard.
@OptIn(ComposeCompilerApi::class)
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$NoteCardKt` {
  internal val menuDeleteIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
      921256788, false, @Composable {
    Icon(
      imageVector = Icons.Default.Delete,
      contentDescription = null,
      tint = MaterialTheme.colorScheme.error
    )
  }) as Function2<Composer, Int, Unit>

  /**
   * Draws the same icon as menuDeleteIcon but is a separate instance with its own fixed key.
   */
  internal val dialogDeleteIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
      938995960, false, @Composable {
    Icon(
      imageVector = Icons.Default.Delete,
      contentDescription = null,
      tint = MaterialTheme.colorScheme.error,
    )
  }) as Function2<Composer, Int, Unit>
}
