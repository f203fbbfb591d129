package com.velrobex.yunocalendar.revamp.data.remote.model.user

import com.velrobex.yunocalendar.revamp.data.remote.model.RequiredRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.UpdateUserProfile

/** Sends the profile changes with the shared required body. */
data class UpdateUserProfileRequest(
    val User: UpdateUserProfile,
    val requiredRequest: RequiredRequestBody? = null
)
