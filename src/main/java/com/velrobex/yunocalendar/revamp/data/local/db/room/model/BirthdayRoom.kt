package com.velrobex.yunocalendar.revamp.data.local.db.room.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velrobex.calendardatamodel.model.birthday.Birthday

/** The birthdays of one date (dateKey yyyyMMdd, names joined with "§") as Room keeps them. */
@Entity(tableName = "birthdays")
data class BirthdayRoom(
    @PrimaryKey val dateKey: String,
    val content: String
) {
    fun toBirthday(): Birthday = Birthday(dateKey, content)
}

fun Birthday.toBirthdayRoom(): BirthdayRoom = BirthdayRoom(dateKey, content)
