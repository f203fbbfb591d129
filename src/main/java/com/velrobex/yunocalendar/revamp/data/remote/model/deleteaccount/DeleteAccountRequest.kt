package com.velrobex.yunocalendar.revamp.data.remote.model.deleteaccount

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Confirms the deletion of this user's account. */
class DeleteAccountRequest(
    val userId: String,
    val deviceId: String
) : BaseRequest()
