package com.velrobex.yunocalendar.revamp.data.remote.model.logout

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Signs the user out; a null userId signs out this device only. */
class LogoutRequest(val userId: Int?) : BaseRequest()
