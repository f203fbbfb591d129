package com.velrobex.yunocalendar.revamp.data.remote.model.settings

import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Stores the account settings for the device with this FCM token. */
class StoreAccountSettingsRequest(
    val settings: AccountSettings,
    val fcmToken: String
) : BaseRequest()
