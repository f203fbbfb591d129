/*
 * Wraps the birthday list for upload as a Gson-built JSON object.
 */
package com.velrobex.yunocalendar.revamp.data.remote.model.note

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.velrobex.calendardatamodel.model.birthday.Birthday

/** The birthdays to upload. */
class SetBirthdayApiRequestData(val birthdayList: List<Birthday>) {
    /**
     * A default Gson names the key after the field, birthdayList.
     */
    fun toJsonObject(): JsonObject = Gson().toJsonTree(this).asJsonObject
}
