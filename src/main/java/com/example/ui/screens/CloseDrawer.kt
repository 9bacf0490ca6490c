/*
 * Suspends the calling coroutine while the given drawer animates to closed.
 */
package com.example.ui.screens

import androidx.compose.material3.DrawerState

suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
