package com.velrobex.yunocalendar.revamp.data.remote.model.login

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Sign-in with a third-party account (see app.api.ThirdPartyType) and its access token. */
class ThirdPartyLoginRequest(
    val third_party_access_token: String?,
    val third_party_type: String,
    val platform: String,
    val email: String,
    val deviceId: String
) : BaseRequest()
