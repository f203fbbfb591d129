package com.velrobex.yunocalendar.revamp.data.model

/** A "more info" entry of the main screen: its title per language, and what opening it does (type "pdf", "resourceId", "imageUrl", "web", "webExternal") with its link. */
data class MoreInfo(
    val titleEn: String,
    val titleMs: String? = null,
    val titleZh: String? = null,
    val titleFr: String? = null,
    val type: String? = null,
    val link: String? = null,
)
