package com.velrobex.yunocalendar.revamp.data.remote.model.emailverification

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Confirms an email address with the token the user entered. */
class VerifyUserEmailRequest(
    val email: String,
    val token: String,
    val deviceId: String
) : BaseRequest()
