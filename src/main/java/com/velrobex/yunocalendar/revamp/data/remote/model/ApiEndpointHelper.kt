package com.velrobex.yunocalendar.revamp.data.remote.model

import android.content.Context
import com.velrobex.thailandcalendar.chinese.R

/** Builds back-end URLs from the base URL setting (R.string.api_base_url), a gate and a path. */
class ApiEndpointHelper(private val context: Context) {

    fun getApiEndpoint(gate: String, path: String): String =
        context.getString(R.string.api_base_url).trimEnd('/') + "/" + gate + "/" + path

    fun getUpdateUserProfileUrl(): String = getApiEndpoint("api", "user/profile/update")
}
