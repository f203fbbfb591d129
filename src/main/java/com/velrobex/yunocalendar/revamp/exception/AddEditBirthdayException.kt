package com.velrobex.yunocalendar.revamp.exception

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Thrown when a birthday can't be added or changed (the same name already stands on that date). */
class AddEditBirthdayException(val calendar: Calendar, val name: String) :
    Exception("Birthday \"$name\" already exists on ${SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)}")
