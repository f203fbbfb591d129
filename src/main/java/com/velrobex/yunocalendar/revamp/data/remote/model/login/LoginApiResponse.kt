package com.velrobex.yunocalendar.revamp.data.remote.model.login

import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse

/** The sign-in answer: the token type, lifetime, access token and refresh token. */
class LoginApiResponse : ApiResponse<Any>() {
    var token_type: String? = null
    var expires_in: Long = 0
    var access_token: String? = null
    var refresh_token: String? = null
}
