package com.velrobex.promoapp

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.theme.AppLinks
import com.velrobex.thailandcalendar.chinese.R

/** "More apps": the maker's other apps; a row opens the app if installed, else its store listing. */
class PromoAppActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.more_apps)
        val listView = ListView(this)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, PROMOTED_APPS.map { it.first })
        listView.setOnItemClickListener { _, _, position, _ ->
            val packageName = PROMOTED_APPS[position].second
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) startActivity(launchIntent) else AppLinks.openPlayStoreListing(this, packageName)
        }
        setContentView(listView)
    }

    companion object {
        /** Name and package of each promoted app. */
        val PROMOTED_APPS = listOf(
            "Chinese Lunar Calendar" to "com.velrobex.chineselunarcalendar",
        )
    }
}
