package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Cached composable lambdas shared by OcrTranslateDialog.
@OptIn(ComposeCompilerApi::class)
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$OcrTranslateDialogKt` {
  /**
   * Each key is fixed and distinct within this object.
   */
  internal val closeIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -609113968, false, @Composable {
    Icon(imageVector = Icons.Default.Close, contentDescription = "Close")
  }) as Function2<Composer, Int, Unit>

  /**
   * Draws the same 16 dp copy icon as copyTranslationIcon, but as a separate instance with its own
   * key.
   */
  internal val copyOriginalIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
      320250660, false, @Composable {
    Icon(
      imageVector = Icons.Default.ContentCopy,
      contentDescription = "Copy",
      modifier = Modifier.size(16.dp)
    )
  }) as Function2<Composer, Int, Unit>

  internal val copyTranslationIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
      975619355, false, @Composable {
    Icon(
      imageVector = Icons.Default.ContentCopy,
      contentDescription = "Copy",
      modifier = Modifier.size(16.dp),
    )
  }) as Function2<Composer, Int, Unit>

  /**
   * Typed with a RowScope receiver so it can fill a Row-scoped content slot. The scope itself is
   * unused. The compose compiler already makes these three lambdas composable lambda instances:
   * wrapping one again in composableLambdaInstance gave a value that failed when a Row called it.
   */
  internal val cameraContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.PhotoCamera,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
    )
    // Leaves a 4 dp gap between the 18 dp icon and its label.
    Spacer(Modifier.width(4.dp))
    // With maxLines = 1 the label stays on one line beside the icon instead of wrapping.
    Text(text = "Kamera", fontSize = 12.sp, maxLines = 1)
  }

  /**
   * Same icon, gap and label layout as the camera entry. Only the icon and text differ.
   */
  internal val imageContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.Image,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.width(4.dp))
    Text(text = "Resim", fontSize = 12.sp, maxLines = 1)
  }

  /**
   * Same layout again, with the PDF icon and label.
   */
  internal val pdfContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.PictureAsPdf,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.width(4.dp))
    Text(text = "PDF", fontSize = 12.sp, maxLines = 1)
  }

  internal val pastePlaceholder: Function2<Composer, Int, Unit> = composableLambdaInstance(
      1521677502, false, @Composable {
    // Uses the default text style and sets no line limit, so long text wraps.
    Text(text = "veya taranacak metni buraya yapıştırın...")
  }) as Function2<Composer, Int, Unit>

  internal val pasteLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
      1529057823, false, @Composable {
    Text(text = "Metin Yapıştır (İsteğe Bağlı)")
  }) as Function2<Composer, Int, Unit>
}
