package app.ui

import com.velrobex.calendardatamodel.model.birthday.Birthday

/** A row of the birthday list: the birthday, whether its date column shows, and its countdown. */
data class BirthdayListEntry(
    val birthday: Birthday,
    val showDate: Boolean,
    val isCountdown: Boolean,
    val daysToGo: Long,
)
