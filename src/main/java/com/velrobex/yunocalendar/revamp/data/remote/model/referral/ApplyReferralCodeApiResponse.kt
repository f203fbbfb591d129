package com.velrobex.yunocalendar.revamp.data.remote.model.referral

import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile

/** The answer to a referral code: the updated user profile. */
class ApplyReferralCodeApiResponse : ApiResponse<UserProfile>()
