package com.velrobex.yunocalendar.revamp.ui.remindersettings

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The master reminder switch of the reminder settings screen is what the reminder worker reads. */
@RunWith(RobolectricTestRunner::class)
class ReminderSettingsScreenTest {

    @get:Rule
    val rule = createAndroidComposeRule<Main2Activity>()

    @Test
    fun turningRemindersOnReachesTheWorkersSettings() {
        val dataManager = rule.activity.mainViewModel.dataManager
        assertFalse(runBlocking { dataManager.getReminderSettings().reminderEnabled })
        rule.runOnUiThread { rule.activity.openReminderSettings() }
        rule.onNodeWithText(rule.activity.getString(R.string.pref_reminder_on_off)).performClick()
        rule.waitUntil(10_000) { runBlocking { dataManager.getReminderSettings().reminderEnabled } }
    }
}
