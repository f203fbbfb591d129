package com.velrobex.yunocalendar.revamp.data.remote.model

/** The user's referral: own code, ad-free days per referral, and the ad-free hours left and still claimable. */
data class Referral(
    val awardedDaysPerReferral: Int,
    val code: String? = null,
    val remainingHours: Long = 0,
    val remainingClaimableHours: Long = 0
)
