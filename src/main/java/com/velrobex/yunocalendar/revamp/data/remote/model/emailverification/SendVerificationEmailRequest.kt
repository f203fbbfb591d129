package com.velrobex.yunocalendar.revamp.data.remote.model.emailverification

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Asks the back end to send a verification email to this address. */
class SendVerificationEmailRequest(val email: String) : BaseRequest()
