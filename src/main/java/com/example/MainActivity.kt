/*
 * Hosts the app's one Compose screen: it asks for the notification permission where the platform
 * needs it, then draws HomeScreen inside MyApplicationTheme. The theme is fed from three
 * StateFlows of the activity's NotesViewModel, so a change to mode, palette or custom accent
 * recomposes the whole tree.
 */
package com.example

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.content.ContextCompat
import com.example.ui.screens.HomeScreen
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.viewmodel.NotesViewModel

class MainActivity : ComponentActivity() {
    /**
     * Scoped to the activity by viewModels, so it outlives rotation, and the same instance is
     * handed to HomeScreen.
     */
    private val viewModel: NotesViewModel by viewModels()

    /**
     * Registered as a field because launchers must exist before the activity starts; the empty
     * callback ignores the answer.
     */
    private val notificationPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reminders post notifications, which Android 13 and later allow only once granted.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // Asked only on a fresh start with no saved state, so rotating the screen does not ask
            // again.
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        setContent {
            val themeMode by viewModel.themeMode.collectAsState()
            val paletteId by viewModel.selectedPaletteId.collectAsState()
            val customAccentHex by viewModel.customAccentHex.collectAsState()
            MyApplicationTheme(themeMode = themeMode, paletteId = paletteId, customAccentHex = customAccentHex) {
                HomeScreen(viewModel)
            }
        }
    }
}
