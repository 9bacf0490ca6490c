package com.example.ui.screens

import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.foundation.layout.padding
import com.example.ui.i18n.AppStrings
import com.example.ui.viewmodel.NotesViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(viewModel: NotesViewModel) {
    val appLanguage by viewModel.appLanguage.collectAsState()
    val strings = AppStrings.forLanguage(appLanguage)
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(strings.appTitle, modifier = Modifier.testTag("app_title")) },
                navigationIcon = { IconButton(onClick = {}, content = menuIcon) }
            )
        }
    ) { padding ->
        Text("", modifier = Modifier.padding(padding))
    }
}
