/*
 * Holds reusable composable lambdas: emoji and icon slots, a centered footer, promotional card
 * bodies and blank lazy-list padding. Each one is a top-level val created once when the file's
 * class is initialized, so callers pass the same lambda instance on every recomposition instead of
 * building a new one. Most are plain () -> Unit slots. The others carry a receiver (LazyItemScope,
 * LazyGridItemScope, ColumnScope, RowScope) and can only be passed where that scope is supplied.
 * otherAppsSection embeds kassenbuchCardContent as its card body.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notes
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal val paletteEmoji: @Composable () -> Unit = {
    Text("🎨", fontSize = 20.sp)
}

internal val notesIconBox: @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
        // The Box with Center alignment keeps the 42dp icon centered in whatever size the caller's
        // slot gives it. A null contentDescription marks the icon as decorative, so accessibility
        // services skip it.
        Icon(
            Icons.Default.Notes,
            contentDescription = null,
            modifier = Modifier.size(42.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }
}

internal val centerTitleText: @Composable () -> Unit = {
    Text(
        "Example Apps Studio",
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}

internal val searchLeadingIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Search, contentDescription = null)
}

internal val rocketEmojiLarge: @Composable () -> Unit = {
    Text("🚀", fontSize = 32.sp)
}

internal val documentScannerIcon: @Composable () -> Unit = {
    Icon(Icons.Default.DocumentScanner, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}

internal val cloudSyncIcon: @Composable () -> Unit = {
    Icon(Icons.Default.CloudSync, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}

/**
 * The LazyItemScope receiver means this can only be emitted as an item inside a LazyColumn or
 * LazyRow, where it adds 72dp of blank height.
 */
internal val lazyListBottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(72.dp))
}

/**
 * This is the same 72dp gap as lazyListBottomSpacer, typed for LazyGridItemScope so it fits a lazy
 * grid's item slot. The two heights are separate literals and must be changed together by hand.
 */
internal val lazyGridBottomSpacer: @Composable LazyGridItemScope.() -> Unit = {
    Spacer(Modifier.height(72.dp))
}

/**
 * The Column fills the width and centers its children horizontally, so the bold line sits above a
 * centered lock-and-label row.
 */
internal val persistentFooter: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The testTag lets UI tests find this text as "persistent_footer_copyright". Renaming the
        // tag breaks any test that queries it.
        Text(
            "© 2026 ExampleAppsStudio",
            modifier = Modifier.testTag("persistent_footer_copyright"),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelMedium
        )
        Spacer(Modifier.height(3.dp))
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 13dp lock and the 4dp gap after it are sized to sit beside labelSmall text. The
            // null description leaves the adjacent Text as the only spoken content of the row.
            Icon(
                Icons.Default.Lock,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.width(4.dp))
            Text(
                "all Data Offline & Encrypted",
                modifier = Modifier.testTag("persistent_footer_offline_encrypted"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * Unlike most icons here, this one has a contentDescription, so screen readers announce "Menu".
 * clearSearchIcon does the same with its own label.
 */
internal val menuIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Menu,
        contentDescription = "Menu",
        modifier = Modifier.size(28.dp),
        tint = MaterialTheme.colorScheme.primary
    )
}

internal val clearSearchIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Clear, contentDescription = "Clear search")
}

internal val otherAppsSection: @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(
            "Diğer uygulamalarımızı gördünüz mü?",
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall
        )
        // content reads kassenbuchCardContent, which is declared further down. This works because
        // the lambda body runs only during composition, after every top-level val is initialized.
        // Reading it from an initializer placed above its declaration would yield null. The
        // half-alpha surfaceVariant lets the background show through the card.
        Card(
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            content = kassenbuchCardContent
        )
        Text(
            "Doğrudan APK olarak indirmek için aşağıdaki 'İndir' butonuna tıklayabilirsiniz.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * The ColumnScope receiver matches Card's content slot. The inner Column adds 12dp of padding on
 * every side around the title, the 4dp gap and the description.
 */
internal val kassenbuchCardContent: @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(12.dp)) {
        Text(
            "💼 Kassenbuch-26 (v2.0)",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyLarge
        )
        Spacer(Modifier.height(4.dp))
        Text(
            "Profesyonel Kasa Defteri, Gelir-Gider Takibi ve Mali Raporlama Çözümü. Çevrimdışı ve Güvenli.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * The Row places the emoji, the text column and the download icon with 10dp between them.
 * weight(1f) gives the text column all leftover width, which pushes the icon to the right edge and
 * makes long text wrap instead of squeezing the icon.
 */
internal val kassenbuchPromoCardContent: @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("🚀", fontSize = 22.sp)
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "Example Apps Studio",
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium
            )
            // The explicit fontSize of 11.sp overrides the size from labelSmall, while the style's
            // other attributes still apply.
            Text(
                "Diğer uygulamalarımızı gördünüz mü?",
                color = MaterialTheme.colorScheme.primary,
                fontSize = 11.sp,
                style = MaterialTheme.typography.labelSmall
            )
        }
        Icon(
            Icons.Default.Download,
            contentDescription = "Download Kassenbuch-26",
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }
}

/**
 * The RowScope receiver matches a Button's content slot, laying out the 18dp icon, a 6dp gap and
 * the label horizontally. The icon has no description because the label carries the meaning.
 */
internal val kassenbuchDownloadButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Download,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text("Kassenbuch-26 İndir")
}
