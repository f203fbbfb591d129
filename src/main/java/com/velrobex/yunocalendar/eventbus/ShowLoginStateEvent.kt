package com.velrobex.yunocalendar.eventbus

/** Posted (sticky) to tell the main screen the login state changed, with the message to show. */
data class ShowLoginStateEvent(val message: String)
