package com.velrobex.auth

/** The signed-in user as the app's screens see it: account id, token, profile fields and last login time. */
data class YunoUser(
    val id: String,
    val email: String? = null,
    val name: String? = null,
    val idToken: String? = null,
    val birthday: String? = null,
    val lastLogin: Long = 0L,
) {
    /** The push token of this device, sent with the user's profile. */
    var pushNotificationDeviceId: String? = null
}
