package com.velrobex.yunocalendar.revamp.ui.birthday

import app.data.DataManager
import com.velrobex.yunocalendar.revamp.exception.AddEditBirthdayException
import java.util.Calendar

/** Birthday writes of the birthday screen. */
class BirthdayRepository(private val dataManager: DataManager) {

    /** Saves a birthday of [name] on [calendar]'s date; throws AddEditBirthdayException when it exists. */
    @Throws(AddEditBirthdayException::class)
    suspend fun addBirthday(calendar: Calendar, name: String) {
        dataManager.saveBirthday(calendar, name)
    }
}
