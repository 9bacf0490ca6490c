/*
 * Checks under Robolectric that the launched activity shows the node tagged app_title with the
 * expected title; createMainActivityRule binds the activity's view model to this test's
 * Application.
 */
package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onNodeWithTag
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createMainActivityRule()

    @Test
    fun startShowsTheAppTitle() {
        rule.onNodeWithTag("app_title").assertIsDisplayed().assertTextEquals("SMART PLANER 26")
    }
}
