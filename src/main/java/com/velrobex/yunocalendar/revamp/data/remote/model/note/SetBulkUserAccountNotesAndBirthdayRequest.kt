package com.velrobex.yunocalendar.revamp.data.remote.model.note

import com.google.gson.Gson
import com.google.gson.JsonObject

/** The plain fields of a bulk upload, sent as multipart form fields. */
class SetBulkUserAccountNotesAndBirthdayRequest(
    val uuid: String,
    val token: String,
    val accountKey: String
) {
    fun toJsonObject(): JsonObject = Gson().toJsonTree(this).asJsonObject
}
