package models

import com.google.android.gms.internal.ads.PreferenceRequest

/** The rows of a settings screen, grouped in titled categories. */
sealed class PreferenceModel {

    data class Category(val title: String, val items: List<Item>) : PreferenceModel()

    sealed class Item : PreferenceModel() {

        /** A stored value picked from [entries] (value to label). */
        data class ListItem(
            val preference: PreferenceRequest<String>,
            val title: String,
            val entries: Map<String, String>,
        ) : Item()

        /** A stored on/off value. */
        data class SwitchItem(
            val preference: PreferenceRequest<Boolean>,
            val title: String,
            val summary: String? = null,
        ) : Item()

        /** A row that stores nothing and runs [onClick] when tapped. */
        data class ClickableItem(
            val title: String,
            val summary: String?,
            val onClick: () -> Unit,
        ) : Item()
    }
}
