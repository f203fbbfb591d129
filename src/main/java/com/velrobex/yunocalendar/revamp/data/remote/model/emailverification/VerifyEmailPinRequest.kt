package com.velrobex.yunocalendar.revamp.data.remote.model.emailverification

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Checks the PIN sent to an email address. */
class VerifyEmailPinRequest(
    val email: String,
    val pin: String,
    val deviceId: String
) : BaseRequest()
