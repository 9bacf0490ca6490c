/*
 * Opens a closed drawer, otherwise closes it, suspending while it animates.
 */
package com.example.ui.screens

import androidx.compose.material3.DrawerState

suspend fun toggleDrawer(drawerState: DrawerState) {
    if (drawerState.isClosed) drawerState.open() else drawerState.close()
}
