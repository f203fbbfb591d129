package com.velrobex.yunocalendar.revamp.data.model

/** The "more info" entries of the main screen, with the data version they came from. */
data class MoreInfoResult(
    val version: String,
    val moreInfoList: List<MoreInfo>,
)
