package com.velrobex.yunocalendar.revamp.data.remote.model.user

import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile

/** The user-profile endpoint's answer. */
typealias GetUserProfileApiResponse = ApiResponse<UserProfile>
