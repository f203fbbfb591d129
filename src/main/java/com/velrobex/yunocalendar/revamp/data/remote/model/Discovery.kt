package com.velrobex.yunocalendar.revamp.data.remote.model

/** An event or place from the discovery service (dates in epoch milliseconds). */
data class Discovery(
    val id: Int,
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val category: Category? = null,
    val cityName: String? = null,
    val tagList: List<String>? = null,
    val displayStartDate: Long = 0,
    val startDate: Long = 0,
    val endDate: Long = 0,
    val location: Location? = null,
    val isCreatedByAdmin: Boolean = false,
    val conditions: String? = null,
    val bannerImageUrl: String? = null,
    val thumbnailImageUrl: String? = null,
    val galleryImageUrls: List<String>? = null,
    val youtubeVideoId: String? = null,
    val phoneNumber: String? = null,
    val webUrl: String? = null
) {
    /** Where the discovery takes place. */
    data class Location(val name: String? = null, val lat: Double? = null, val lon: Double? = null)
}
