package com.velrobex.yunocalendar.revamp.data.remote.model.password

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Changes the signed-in user's password. */
class UpdatePasswordRequest(
    val currentPassword: String,
    val newPassword: String
) : BaseRequest()
