/*
 * Wraps the note list for upload; toJsonObject gives an object keyed userAccountNoteList.
 */
package com.velrobex.yunocalendar.revamp.data.remote.model.note

import com.google.gson.Gson
import com.google.gson.JsonObject

/** The notes to upload. */
class SetUserAccountNoteApiRequestData(val userAccountNoteList: List<UserAccountNote>) {
    fun toJsonObject(): JsonObject = Gson().toJsonTree(this).asJsonObject
}
