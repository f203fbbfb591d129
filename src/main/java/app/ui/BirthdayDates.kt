package app.ui

import calendar.util.parseCalendar
import com.velrobex.calendardatamodel.model.birthday.Birthday
import java.util.Calendar

/** The birth date of this entry (its yyyyMMdd date key) at local midnight, or null when the key does not parse. */
fun Birthday.toCalendar(): Calendar? = parseCalendar(dateKey)
