/*
 * Holds two shared composable lambdas: one that renders nothing and one that renders a backspace
 * icon.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

object `ComposableSingletons$PinLockDialogKt` {
  internal val emptyKeyContent: @Composable () -> Unit = { }

  /**
   * The tint is read from MaterialTheme when the lambda is composed, so the icon follows the
   * active color scheme.
   */
  internal val backspaceKeyContent: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Backspace,
      contentDescription = "Delete",
      tint = MaterialTheme.colorScheme.onSurface,
    )
  }
}
