package com.velrobex.yunocalendar.revamp.data.remote.model.password

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Sets a new password with the reset code sent by email. */
class ResetPasswordRequest(
    val email: String,
    val code: String,
    val newPassword: String
) : BaseRequest()
