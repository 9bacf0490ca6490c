/*
 * File-private helper that suspends while the drawer animates to closed.
 */
package com.example.ui.screens

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer6(drawerState: DrawerState) {
    drawerState.close()
}
