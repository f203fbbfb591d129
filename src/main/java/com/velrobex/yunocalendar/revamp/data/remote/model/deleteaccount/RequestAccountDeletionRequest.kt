package com.velrobex.yunocalendar.revamp.data.remote.model.deleteaccount

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Asks the back end to start deleting the signed-in account. */
class RequestAccountDeletionRequest(val deviceId: String) : BaseRequest()
