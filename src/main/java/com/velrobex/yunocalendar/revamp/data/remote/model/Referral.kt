package com.velrobex.yunocalendar.revamp.data.remote.model

/** The referral reward: ad-free days given per referral. */
data class Referral(val awardedDaysPerReferral: Int, val remainingClaimableHours: Int = 0)
