package com.velrobex.yunocalendar.revamp.data.remote.model

/** A discovery category: its labels by language, sub-categories, icon symbol and colour. */
data class Category(
    val id: Int,
    val labels: List<Label>,
    val subcategories: List<Category>,
    val symbol: String?,
    val colorHex: String?
) {
    /** The category's name in one language. */
    data class Label(val language: String, val name: String)

    /** The label in the given language, else the first label, else "". */
    fun getLocalizedName(languageMode: String): String =
        (labels.firstOrNull { it.language == languageMode } ?: labels.firstOrNull())?.name ?: ""
}
