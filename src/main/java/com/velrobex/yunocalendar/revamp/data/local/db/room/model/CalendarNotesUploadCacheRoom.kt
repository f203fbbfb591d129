package com.velrobex.yunocalendar.revamp.data.local.db.room.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velrobex.yunocalendar.revamp.data.remote.model.note.UserAccountNote

/** A note of one day (id yyyyMMdd) waiting to be uploaded to the account. */
@Entity(tableName = "calendar_notes_upload_cache")
data class CalendarNotesUploadCacheRoom(
    @PrimaryKey val id: String,
    val notes: String
)

fun CalendarNotesUploadCacheRoom.toUserAccountNote(): UserAccountNote = UserAccountNote(id, notes)
