/*
 * Compose rows for a DataStore-backed preference screen. rememberPreferenceValue turns one stored
 * entry into Compose state and falls back to the preference's default. The switch, list and
 * multi-select rows read through it and write back by launching dataStore.edit in a scope tied to
 * the composition. A row shows a new value only after DataStore emits it, not at the tap.
 * PreferenceRow is the shared layout under all three, and PreferenceCategoryHeader titles a group.
 */
package preferencescreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.google.android.gms.internal.ads.PreferenceRequest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** The stored value of [preference], or its default while nothing is stored. */
@Composable
fun <T> rememberPreferenceValue(preference: PreferenceRequest<T>, dataStore: DataStore<Preferences>): T {
    // Keyed on both arguments so the mapped flow is built once per pair. A new flow on each
    // recomposition would restart collection and flash the default.
    val flow = remember(preference, dataStore) {
        dataStore.data.map { it[preference.key] ?: preference.defaultValue }
    }
    // Until the first emission, the default shows even if another value is stored.
    val value by flow.collectAsState(initial = preference.defaultValue)
    return value
}

/** A category title above its rows. */
@Composable
fun PreferenceCategoryHeader(title: String) {
    Text(
        text = title,
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 8.dp),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
    )
}

/** A tappable row with a title, an optional summary and optional leading and trailing content. */
@Composable
fun PreferenceRow(
    title: String,
    summary: String?,
    onClick: () -> Unit,
    singleLineTitle: Boolean = false,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    // clickable comes before padding, so the padded area is tappable too.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leading != null) {
            leading()
        }
        // weight(1f) gives the text all leftover width, which keeps the trailing content at the
        // end. The gap after the leading content applies only when there is leading content.
        Column(modifier = Modifier.weight(1f).padding(start = if (leading != null) 16.dp else 0.dp)) {
            // Int.MAX_VALUE means no line limit, so ellipsis only applies to a single-line title.
            Text(
                text = title,
                style = MaterialTheme.typography.bodyLarge,
                maxLines = if (singleLineTitle) 1 else Int.MAX_VALUE,
                overflow = TextOverflow.Ellipsis,
            )
            // A null or empty summary drops the second line altogether.
            if (!summary.isNullOrEmpty()) {
                Text(text = summary, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        if (trailing != null) {
            trailing()
        }
    }
}

/** An on/off row stored under [preference]'s key. */
@Composable
fun SwitchPreferenceRow(title: String, summary: String?, preference: PreferenceRequest<Boolean>, dataStore: DataStore<Preferences>) {
    val checked = rememberPreferenceValue(preference, dataStore)
    val scope = rememberCoroutineScope()
    // The switch moves when DataStore emits the written value, not at the moment of the tap.
    val write: (Boolean) -> Unit = { value -> scope.launch { dataStore.edit { it[preference.key] = value } } }
    // The trailing lambda fills the trailing slot. A tap on the row writes the opposite of the
    // value shown now.
    PreferenceRow(title = title, summary = summary, onClick = { write(!checked) }) {
        Switch(checked = checked, onCheckedChange = write)
    }
}

/** A row whose summary is the label of the stored value; a tap opens a single-choice dialog of [entries]. */
@Composable
fun ListPreferenceRow(title: String, preference: PreferenceRequest<String>, entries: Map<String, String>, dataStore: DataStore<Preferences>) {
    val value = rememberPreferenceValue(preference, dataStore)
    val scope = rememberCoroutineScope()
    var showDialog by remember { mutableStateOf(false) }
    // A stored value that is not a key of entries gives a null summary, so no summary line shows.
    PreferenceRow(title = title, summary = entries[value], onClick = { showDialog = true })
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            title = { Text(title) },
            text = {
                Column {
                    // Rows follow the map's iteration order, which is insertion order for mapOf.
                    entries.forEach { (entryValue, label) ->
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable {
                                // A choice applies at once and closes the dialog. Cancel only
                                // closes it.
                                showDialog = false
                                scope.launch { dataStore.edit { it[preference.key] = entryValue } }
                            },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // A null onClick leaves the radio button without its own click, so the
                            // row's click handles it.
                            RadioButton(selected = entryValue == value, onClick = null)
                            Text(text = label, modifier = Modifier.padding(start = 8.dp))
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { showDialog = false }) { Text(stringResource(android.R.string.cancel)) }
            },
        )
    }
}

/** A row whose summary lists the labels of the stored values; a tap opens a multiple-choice dialog of [entries]. */
@Composable
fun MultiSelectPreferenceRow(title: String, preference: PreferenceRequest<Set<String>>, entries: Map<String, String>, dataStore: DataStore<Preferences>) {
    val values = rememberPreferenceValue(preference, dataStore)
    val scope = rememberCoroutineScope()
    // Null means the dialog is closed. Otherwise it holds the unsaved working selection.
    var editing by remember { mutableStateOf<Set<String>?>(null) }
    PreferenceRow(
        title = title,
        summary = entries.filterKeys { it in values }.values.joinToString(", "),
        onClick = { editing = values },
    )
    // Copied to a local val so it smart-casts, since editing is a delegated property.
    val selection = editing
    if (selection != null) {
        // Only OK writes the working set. Cancel or dismissing discards it and leaves the stored
        // set as it was.
        AlertDialog(
            onDismissRequest = { editing = null },
            title = { Text(title) },
            text = {
                Column {
                    entries.forEach { (entryValue, label) ->
                        val toggle = { editing = if (entryValue in selection) selection - entryValue else selection + entryValue }
                        // The row and the checkbox share one toggle. With {"a"}, tapping "b" gives
                        // {"a","b"}, and then tapping "a" gives {"b"}.
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable(onClick = toggle),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The check mark mirrors the working set, not the stored one.
                            Checkbox(checked = entryValue in selection, onCheckedChange = { toggle() })
                            Text(text = label, modifier = Modifier.padding(start = 8.dp))
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    editing = null
                    scope.launch { dataStore.edit { it[preference.key] = selection } }
                }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { editing = null }) { Text(stringResource(android.R.string.cancel)) }
            },
        )
    }
}
