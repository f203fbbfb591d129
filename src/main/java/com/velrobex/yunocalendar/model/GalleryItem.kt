package com.velrobex.yunocalendar.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** A picture for the photo viewer: its caption and either an image URL or a drawable resource. */
data class GalleryItem(
    val displayText: String,
    val imageUrl: String? = null,
    val imageResId: Int = 0,
) {
    constructor(displayText: String, imageResId: Int) : this(displayText, null, imageResId)

    companion object {
        /** The list as JSON, for an Intent extra. */
        @JvmStatic
        fun serialiseList(items: ArrayList<GalleryItem>): String = Gson().toJson(items)

        /** The list back from [serialiseList]'s JSON. */
        @JvmStatic
        fun deserialiseList(json: String): ArrayList<GalleryItem> =
            Gson().fromJson(json, object : TypeToken<ArrayList<GalleryItem>>() {}.type)
    }
}
