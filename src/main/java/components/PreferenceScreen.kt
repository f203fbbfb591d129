/*
 * Turns a list of preference categories into one lazily built column. Each category gives a header
 * item followed by one item per row, and each row is drawn by the composable for its kind: list,
 * switch or clickable. The list and switch rows get the data store to read and write their values,
 * while the clickable row gets only its callback.
 */
package components

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import models.PreferenceModel
import preferencescreen.ListPreferenceRow
import preferencescreen.PreferenceCategoryHeader
import preferencescreen.PreferenceRow
import preferencescreen.SwitchPreferenceRow

/** A scrolling list of preference categories, read from and written to [preferenceDataStore]. */
@Composable
fun PreferenceScreen(categories: List<PreferenceModel.Category>, preferenceDataStore: DataStore<Preferences>) {
    LazyColumn {
        categories.forEach { category ->
            item { PreferenceCategoryHeader(category.title) }
            // Each row is its own lazy item, so rows are composed only as they come into view.
            category.items.forEach { row ->
                item {
                    when (row) {
                        is PreferenceModel.Item.ListItem ->
                            ListPreferenceRow(row.title, row.preference, row.entries, preferenceDataStore)
                        is PreferenceModel.Item.SwitchItem ->
                            SwitchPreferenceRow(row.title, row.summary, row.preference, preferenceDataStore)
                        is PreferenceModel.Item.ClickableItem ->
                            PreferenceRow(row.title, row.summary, row.onClick)
                    }
                }
            }
        }
    }
}
