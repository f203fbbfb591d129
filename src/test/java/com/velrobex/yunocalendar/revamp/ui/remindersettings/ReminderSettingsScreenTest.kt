package com.velrobex.yunocalendar.revamp.ui.remindersettings

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The master reminder switch of the reminder settings screen is what the reminder worker reads. */
// Native graphics gives these Compose tests a sandbox of their own, free of the screens other test classes leave open.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReminderSettingsScreenTest {

    @get:Rule
    val rule = createAndroidComposeRule<Main2Activity>()

    @Test
    fun turningRemindersOnReachesTheWorkersSettings() {
        val dataManager = rule.activity.mainViewModel.dataManager
        assertFalse(runBlocking { dataManager.getReminderSettings().reminderEnabled })
        rule.runOnUiThread { rule.activity.openReminderSettings() }
        // the switch's row, beside the screen's title of the same words
        rule.onNode(hasText(rule.activity.getString(R.string.pref_reminder_on_off)) and hasClickAction()).performClick()
        rule.waitUntil(10_000) { runBlocking { dataManager.getReminderSettings().reminderEnabled } }
    }
}
