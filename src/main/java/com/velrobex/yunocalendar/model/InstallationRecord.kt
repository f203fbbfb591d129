package com.velrobex.yunocalendar.model

/** What the app keeps about its installation: when it was first opened and whether it joined the general push topic. */
data class InstallationRecord(
    val firstOpenDate: Long = System.currentTimeMillis(),
    val isSubscribedToPushNotificationGeneralTopic: Boolean = false,
)
