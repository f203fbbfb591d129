package com.velrobex.yunocalendar.revamp.data.remote.model

/** The signed-in user's profile as the back end returns it. */
data class UserProfile(
    val name: String? = null,
    val email: String? = null,
    val strBirthday: String? = null,
    val language: String? = null,
    val profilePhotoUrl: String? = null,
    val loginType: String? = null,
    val showAds: Boolean? = null,
    val referral: Referral? = null,
    val isFirstLogin: Boolean = false,
    val isPremium: Boolean = false
)
