package com.velrobex.yunocalendar.revamp.data.remote.model.note

/** The server's sync marks after an upload. */
class SetUserAccountNoteAndBirthdayApiResponseData(
    val lastNoteSync: Long,
    val lastBirthdaySync: Long
)
