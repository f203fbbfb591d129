package com.velrobex.yunocalendar.revamp.data.remote.model.login

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Email and password sign-in. */
class EmailPasswordLoginRequest(
    val username: String,
    val password: String,
    val login_type: String,
    val platform: String,
    val deviceId: String
) : BaseRequest()
