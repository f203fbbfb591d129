package model

import androidx.compose.runtime.Composable

/** The rows of the settings screen, grouped in titled categories. */
sealed class SettingsModel {

    data class Category(val title: String, val items: List<Item>) : SettingsModel()

    sealed class Item : SettingsModel() {

        /** A tappable row with an optional subtitle, "ad free" chip and trailing content. */
        data class Entry(
            val title: String,
            val subtitle: String? = null,
            val showAdFreeChip: Boolean = false,
            val trailingAdornment: (@Composable () -> Unit)? = null,
            val onClick: () -> Unit,
        ) : Item()
    }
}
