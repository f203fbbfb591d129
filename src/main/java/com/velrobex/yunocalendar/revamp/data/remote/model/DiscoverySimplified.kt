package com.velrobex.yunocalendar.revamp.data.remote.model

/** The list form of a discovery (event, deal or place): what the cards, search and header need. */
data class DiscoverySimplified(
    val id: Int,
    val title: String,
    val subtitle: String,
    val category: Category,
    val cityName: String? = null,
    val regionList: List<String>? = null,
    val tagList: List<String>? = null,
    val bannerImageUrl: String? = null,
    val cost: Cost? = null,
    val displayStartDate: Long = 0,
    val startDate: Long = 0,
    val endDate: Long = 0,
    val isCreatedByAdmin: Boolean = false,
) {
    /** A price: amount and ISO 4217 currency code. */
    data class Cost(val value: String?, val code: String)
}

/** True when the discovery is tagged as a virtual (online) event. */
fun DiscoverySimplified.isVirtualEvent(): Boolean =
    tagList?.any { it.equals("virtual", ignoreCase = true) || it.equals("virtual event", ignoreCase = true) } == true
