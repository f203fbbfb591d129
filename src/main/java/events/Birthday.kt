package events

/** A birthday picked on the calendar screen. */
data class Birthday(val birthday: com.velrobex.calendardatamodel.model.birthday.Birthday)
