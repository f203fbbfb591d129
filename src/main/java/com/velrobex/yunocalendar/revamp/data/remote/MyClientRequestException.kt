package com.velrobex.yunocalendar.revamp.data.remote

/** An error answer from the back end: its error code, title (error type) and message. */
class MyClientRequestException(
    val errorCode: Int,
    val errorTitle: String?,
    message: String?
) : Exception(message) {

    constructor(errorCode: Int, message: String?) : this(errorCode, null, message)

    val statusCode: Int
        get() = errorCode
}
