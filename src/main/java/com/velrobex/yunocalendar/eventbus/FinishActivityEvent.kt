package com.velrobex.yunocalendar.eventbus

/** Posted to close the activity with the given name. */
data class FinishActivityEvent(val activityName: String)
