package com.velrobex.yunocalendar.revamp.data.local.db.room.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velrobex.calendardatamodel.model.birthday.BirthdayCache

/** A birthday waiting to be uploaded (dateKey yyyyMMdd, names joined with "§") as Room keeps it. */
@Entity(tableName = "birthday_cache")
data class BirthdayCacheRoom(
    @PrimaryKey val dateKey: String,
    val content: String
) {
    fun toBirthdayCache(): BirthdayCache = BirthdayCache(dateKey, content)
}

fun BirthdayCache.toBirthdayCacheRoom(): BirthdayCacheRoom = BirthdayCacheRoom(dateKey, content)
