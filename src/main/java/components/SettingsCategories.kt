/*
 * Draws the settings screen as one lazy column. Each category gives a header item, then one
 * PreferenceRow per entry carrying its title, subtitle and click callback. Only the trailing slot
 * varies from entry to entry.
 */
package components

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import model.SettingsModel
import preferencescreen.PreferenceCategoryHeader
import preferencescreen.PreferenceRow

/** The settings categories as a scrolling list of titled groups of rows; an ad-free row ends in a check mark. */
@Composable
fun SettingsCategories(
    categories: List<SettingsModel.Category>,
    reminderUserPreferencesDataStore: DataStore<Preferences>,
) {
    LazyColumn {
        categories.forEach { category ->
            item { PreferenceCategoryHeader(category.title) }
            category.items.forEach { row ->
                item {
                    when (row) {
                        is SettingsModel.Item.Entry -> PreferenceRow(
                            title = row.title,
                            summary = row.subtitle,
                            onClick = row.onClick,
                            trailing = when {
                                row.trailingAdornment != null -> row.trailingAdornment
                                // This lambda is the trailing content itself. The icon has no
                                // content description, so accessibility services skip it as
                                // decorative.
                                row.showAdFreeChip -> {
                                    { Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = MaterialTheme.colorScheme.primary) }
                                }
                                else -> null
                            },
                        )
                    }
                }
            }
        }
    }
}
