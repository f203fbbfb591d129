package com.velrobex.yunocalendar.revamp.data.remote.model.referral

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Applies a referral code for this device. */
class ApplyReferralCodeRequest(
    val referralCode: String,
    val deviceId: String
) : BaseRequest()
