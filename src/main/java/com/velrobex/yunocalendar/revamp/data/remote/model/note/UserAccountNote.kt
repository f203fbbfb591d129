package com.velrobex.yunocalendar.revamp.data.remote.model.note

/** One day's note of the user's account as the back end keeps it (dateKey yyyyMMdd). */
data class UserAccountNote(
    val dateKey: String,
    val notes: String
)
