package com.velrobex.yunocalendar.revamp.data.local.db.room.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** The note of one day as Room keeps it; id is the date key yyyyMMdd. */
@Entity(tableName = "calendar_notes")
class CalendarNotesRoom {
    @JvmField
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String = ""

    @JvmField
    @ColumnInfo(name = "notes")
    var notes: String = ""

    @JvmField
    @ColumnInfo(name = "reminder_enabled")
    var reminderEnabled: Boolean = false

    /** Setters for bean readers (the CSV restore); the fields stay plain for Java callers. */
    fun setId(value: String) { id = value }

    fun setNotes(value: String) { notes = value }
}

fun CalendarNotesRoom.toCalendarNotesUploadCacheRoom(): CalendarNotesUploadCacheRoom =
    CalendarNotesUploadCacheRoom(id, notes)
