package com.velrobex.yunocalendar.revamp.data.remote.model.note

import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom

/** The Room row of a note downloaded from the account. */
fun UserAccountNote.toCalendarNotesRoom(): CalendarNotesRoom = CalendarNotesRoom().also {
    it.id = dateKey
    it.notes = notes
}
