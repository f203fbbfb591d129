package com.velrobex.yunocalendar.revamp.data.remote.model.exception

/** The error part of a back-end answer: code, type and message. */
data class ApiError(
    val errorCode: Int,
    val errorType: String?,
    val message: String?
) {
    constructor(message: String?) : this(0, null, message)
}
