package com.velrobex.yunocalendar.revamp.data.remote.model.settings

import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse

/** The stored account settings. */
class GetAccountSettingsApiResponse : ApiResponse<AccountSettings>()
