/*
 * Renders a flat list of preferences as one lazily composed column. A group becomes a header row
 * followed by one row per member, and a lone item becomes one row. Each row picks its composable
 * by item kind, and only switch and multi-select rows are given the DataStore.
 */
package preferencescreen

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import preferenceitems.Preference

/** A scrolling list of preference groups and items, read from and written to [dataStore]. */
@Composable
fun PreferenceScreen(items: List<Preference>, dataStore: DataStore<Preferences>) {
    LazyColumn {
        items.forEach { entry ->
            when (entry) {
                is Preference.PreferenceGroup -> {
                    item { PreferenceCategoryHeader(entry.title) }
                    // Each member of a group is its own lazy item, so rows compose as they scroll
                    // into view rather than the whole group at once.
                    entry.preferences.forEach { preference -> item { PreferenceItemRow(preference, dataStore) } }
                }
                is Preference.PreferenceItem -> item { PreferenceItemRow(entry, dataStore) }
            }
        }
    }
}

@Composable
private fun PreferenceItemRow(item: Preference.PreferenceItem, dataStore: DataStore<Preferences>) {
    // Text rows take no DataStore; a tap runs their onClickAction instead.
    when (item) {
        is Preference.PreferenceItem.SwitchPreference ->
            SwitchPreferenceRow(item.title, item.summary, item.preference, dataStore)
        is Preference.PreferenceItem.MultiSelectListPreference ->
            MultiSelectPreferenceRow(item.title, item.preference, item.entries, dataStore)
        is Preference.PreferenceItem.TextPreference ->
            PreferenceRow(item.title, item.summary, item.onClickAction, item.singleLineTitle, leading = item.icon)
    }
}
