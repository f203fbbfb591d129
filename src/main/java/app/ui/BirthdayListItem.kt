package app.ui

import com.velrobex.calendardatamodel.model.birthday.Birthday

/** An upcoming birthday on the home screen with the days left until it. */
data class BirthdayListItem(val birthday: Birthday, val daysToGo: Long)
