package com.velrobex.yunocalendar.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity

/** Opened by a reminder notification: shows the main screen at the day of the "dateKey" extra (yyyyMMdd), then closes. */
class ReminderIntermediateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent().setClassName(this, MAIN_ACTIVITY)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val dateKey = this.intent.getStringExtra("dateKey")
        if (!TextUtils.isEmpty(dateKey)) {
            intent.putExtra("VIEW_CALENDAR_CELL", dateKey)
        }
        startActivity(intent)
        finish()
    }

    companion object {
        private const val MAIN_ACTIVITY = "com.velrobex.yunocalendar.revamp.ui.main.Main2Activity"
    }
}
