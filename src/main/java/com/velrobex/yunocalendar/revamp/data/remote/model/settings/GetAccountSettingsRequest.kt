package com.velrobex.yunocalendar.revamp.data.remote.model.settings

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Asks for the account settings stored for this device. */
class GetAccountSettingsRequest(val deviceId: String) : BaseRequest()
