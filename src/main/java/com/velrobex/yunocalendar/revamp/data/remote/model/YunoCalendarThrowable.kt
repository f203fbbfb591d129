package com.velrobex.yunocalendar.revamp.data.remote.model

/** An error the back end reported: its code (7 and 12 end the session), a title and the message to show. */
class YunoCalendarThrowable(
    val errorCode: Int,
    val errorTitle: String?,
    message: String?,
) : Throwable(message)
