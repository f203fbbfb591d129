/*
 * Draws the reminder settings screen, choosing a layout from the ReminderSettingsState it
 * receives. In the loaded state it describes each setting as a Preference item built from resource
 * strings, booleans and arrays. It gathers those items into titled groups and passes the list,
 * with the DataStore, to PreferenceScreen for display. The group holding the on/off switch always
 * comes first. The note, birthday and holiday groups follow it only when the state reports
 * reminders as enabled. Other states show either a notification-permission prompt or
 * LoadingScreen.
 */
package com.velrobex.yunocalendar.revamp.ui.remindersettings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.google.android.gms.internal.ads.PreferenceRequest
import com.velrobex.thailandcalendar.chinese.R
import loading.LoadingScreen
import preferenceitems.Preference
import app.preferences.PreferenceKeys
import preferencescreen.PreferenceScreen

/**
 * Only onDownloadClick and onPermissionClick are wired to controls here. The context is used only
 * to build preference keys. Titles, summaries and defaults come from composable resource readers,
 * so they are read again on each recomposition of the loaded branch.
 */
@Composable
fun ReminderSettingsContent(
    contentPadding: PaddingValues,
    settingsState: ReminderSettingsState,
    context: Context,
    onDismiss: () -> Unit,
    onDownloadClick: () -> Unit,
    preferenceStore: DataStore<Preferences>,
    onPermissionClick: () -> Unit
) {
    // Branches on the state's runtime type; a state matching none of the three listed cases falls
    // to the empty else and draws nothing.
    when (settingsState) {
        is ReminderSettingsState.Loaded -> {
            // Unlike the other switches, this key comes from PreferenceKeys rather than a string
            // resource looked up here. It is paired with the boolean resource as its default
            // value.
            val reminderOnOffSetting = Preference.PreferenceItem.SwitchPreference(
                preference = PreferenceRequest(
                    PreferenceKeys.reminderOnOffKey(
                        context
                    ),
                    booleanResource(R.bool.pref_reminder_on_off_default)
                ), title = stringResource(R.string.pref_reminder_on_off)
            )

            // Holds just the on/off switch; this group is the only one shown in every loaded
            // state.
            val reminderDaysSettings = listOf(
                reminderOnOffSetting,
            )

            val reminderCategoryDaysSetting = Preference.PreferenceGroup(
                title = stringResource(R.string.pref_reminder_category_days),
                preferences = reminderDaysSettings
            )

            // The key name is read with context.getString, so renaming that string resource
            // changes which stored entry this switch is tied to.
            val noteReminderDaysSetting = Preference.PreferenceItem.SwitchPreference(
                preference = PreferenceRequest(
                    booleanPreferencesKey(
                        context.getString(R.string.key_pref_reminder_notes_enabled_by_default)
                    ),
                    booleanResource(R.bool.pref_reminder_notes_enabled_by_default_default)
                ), title = stringResource(R.string.pref_reminder_notes_default_enabled),
                summary = stringResource(R.string.pref_reminder_notes_default_enabled_summary)
            )

            // The default selection is the string array turned into a set, so repeated entries
            // collapse; an array of [a, b, a] gives {a, b}.
            val noteReminderDaysPreference = PreferenceRequest(
                PreferenceKeys.noteReminderDaysKey(
                    context
                ),
                stringArrayResource(R.array.pref_reminder_array_days_to_remind_notes_values_default)
                    .toSet()
            )

            // Pairs the two arrays by index. Each key comes from the first array and its label
            // from the second. zip stops at the shorter array, so values [a, b, c] with labels [x,
            // y] give {a=x, b=y} and c is dropped. If a value repeats, toMap keeps the label
            // paired last.
            val noteReminderDaysEntries =
                stringArrayResource(R.array.pref_reminder_array_days_to_remind_values)
                    .zip(
                        stringArrayResource(R.array.pref_reminder_array_days_to_remind)
                    )
                    .toMap()

            // Binds the note days key and its default set to the choices built above.
            val noteReminderDaysSettingWithMultiSelect =
                Preference.PreferenceItem.MultiSelectListPreference(
                    preference = noteReminderDaysPreference,
                    title = stringResource(R.string.pref_reminder_days_to_remind_notes),
                    entries = noteReminderDaysEntries
                )

            // Within the notes group the switch comes before the day picker, matching the order of
            // this list.
            val notesDaysSettings = listOf(
                noteReminderDaysSetting, noteReminderDaysSettingWithMultiSelect
            )

            val noteCategoryDaysSetting = Preference.PreferenceGroup(
                title = stringResource(R.string.pref_reminder_category_notes),
                preferences = notesDaysSettings
            )

            // Birthday switch, keyed the same way as the note switch through a string resource
            // name.
            val birthdaysDaysSetting = Preference.PreferenceItem.SwitchPreference(
                preference = PreferenceRequest(
                    booleanPreferencesKey(
                        context.getString(R.string.key_pref_reminder_birthdays)
                    ),
                    booleanResource(R.bool.pref_reminder_birthdays_default)
                ), title = stringResource(R.string.pref_reminder_birthdays),
                summary = stringResource(R.string.pref_reminder_birthdays_summary)
            )

            // Uses its own default array but, as the next block shows, the same choices as the
            // other two pickers.
            val birthdaysDaysPreference = PreferenceRequest(
                PreferenceKeys.birthdayReminderDaysKey(
                    context
                ),
                stringArrayResource(R.array.pref_reminder_array_days_to_remind_birthdays_values_default)
                    .toSet()
            )

            // Built from the same two arrays as the note and holiday maps, so all three pickers
            // offer identical choices. Editing either array changes all three.
            val birthdaysEntries =
                stringArrayResource(R.array.pref_reminder_array_days_to_remind_values)
                    .zip(
                        stringArrayResource(R.array.pref_reminder_array_days_to_remind)
                    )
                    .toMap()

            val birthdaysDaysSettingMultiSelect =
                Preference.PreferenceItem.MultiSelectListPreference(
                    preference = birthdaysDaysPreference,
                    title = stringResource(R.string.pref_reminder_days_to_remind_birthdays),
                    entries = birthdaysEntries
                )

            val birthdayDaysSettings = listOf(
                birthdaysDaysSetting, birthdaysDaysSettingMultiSelect
            )

            val birthdaysCategoryDaysSetting = Preference.PreferenceGroup(
                title = stringResource(R.string.pref_reminder_category_birthdays),
                preferences = birthdayDaysSettings
            )

            // First of three independent switches in the holiday group, each with its own resource
            // key and default.
            val holidaysSetting = Preference.PreferenceItem.SwitchPreference(
                preference = PreferenceRequest(
                    booleanPreferencesKey(
                        context.getString(R.string.key_pref_reminder_holidays)
                    ),
                    booleanResource(R.bool.pref_reminder_holidays_default)
                ), title = stringResource(R.string.pref_reminder_holidays),
                summary = stringResource(R.string.pref_reminder_holidays_summary_without_regions)
            )

            val buddhistTaoistFestivalsSetting = Preference.PreferenceItem.SwitchPreference(
                preference = PreferenceRequest(
                    booleanPreferencesKey(
                        context.getString(R.string.key_pref_reminder_buddhist_taoist_festivals)
                    ),
                    booleanResource(R.bool.pref_reminder_buddhist_taoist_festivals_default)
                ), title = stringResource(R.string.pref_reminder_buddhist_taoist_festivals),
                summary = stringResource(R.string.pref_reminder_buddhist_taoist_festivals_summary)
            )

            // Its key, default, title and summary all come from the chinese_first_n_fifteen
            // resources.
            val firstNFifteenSetting = Preference.PreferenceItem.SwitchPreference(
                preference = PreferenceRequest(
                    booleanPreferencesKey(
                        context.getString(R.string.key_pref_reminder_chinese_first_n_fifteen)
                    ),
                    booleanResource(R.bool.pref_reminder_chinese_first_n_fifteen_default)
                ), title = stringResource(R.string.pref_reminder_chinese_first_n_fifteen),
                summary = stringResource(R.string.pref_reminder_chinese_first_n_fifteen_summary)
            )

            // The holiday and festival switches share this one day-selection key from
            // PreferenceKeys.
            val holidaysStringSetPreference = PreferenceRequest(
                PreferenceKeys.reminderDaysKey(
                    context
                ),
                stringArrayResource(R.array.pref_reminder_array_days_to_remind_values_default)
                    .toSet()
            )

            val holidaysEntries =
                stringArrayResource(R.array.pref_reminder_array_days_to_remind_values)
                    .zip(
                        stringArrayResource(R.array.pref_reminder_array_days_to_remind)
                    )
                    .toMap()

            val holidaysDaysSettingWithMultiSelect = Preference.PreferenceItem.MultiSelectListPreference(
                preference = holidaysStringSetPreference,
                title = stringResource(R.string.pref_reminder_days_to_remind_holidays_and_festivals),
                entries = holidaysEntries
            )

            // The download entry goes last and has no preference key of its own. Its title,
            // summary, icon and flag are passed by position, and tapping it calls onDownloadClick.
            val holidayDaysSettings = listOf(
                holidaysSetting,
                buddhistTaoistFestivalsSetting, firstNFifteenSetting,
                holidaysDaysSettingWithMultiSelect, Preference.PreferenceItem.TextPreference(
                    stringResource(R.string.pref_reminder_chinese_lunar_download),
                    stringResource(R.string.pref_reminder_chinese_lunar_download_summary),
                    { Icon(imageVector = Icons.Default.DateRange, contentDescription = null) },
                    false,
                    onClickAction = onDownloadClick
                )
            )

            val holidayAndFestivalsCategoryDaysSetting = Preference.PreferenceGroup(
                title = stringResource(R.string.pref_reminder_category_holidays_and_festivals),
                preferences = holidayDaysSettings
            )

            // Starts with the on/off group, so that group always heads the list regardless of the
            // state flag.
            val settingsList = mutableListOf(
                reminderCategoryDaysSetting,
            )

            // The other categories are only listed while reminders are switched on
            if (settingsState.isReminderEnabled) {
                // Appended in order: notes, then birthdays, then holidays and festivals. When
                // isReminderEnabled is false the list keeps only its first group.
                settingsList.add(noteCategoryDaysSetting)
                settingsList.add(birthdaysCategoryDaysSetting)
                settingsList.add(holidayAndFestivalsCategoryDaysSetting)
            }

            // Fills the screen and applies the caller's padding so the list clears the surrounding
            // scaffold.
            Column(
                modifier = Modifier.fillMaxSize().padding(contentPadding)
            ) {
                // Receives the group list and the store together; the keys built above identify
                // entries in that store.
                PreferenceScreen(settingsList, preferenceStore)
            }
        }

        is ReminderSettingsState.NotificationDisabled -> {
            // Centers the permission prompt both vertically and horizontally within the padded
            // area.
            Column(
                modifier = Modifier.fillMaxSize().padding(contentPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Places the icon and the message side by side, inset 32dp from each edge.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tinted with the theme's primary colour and described by the same string that
                    // labels the button.
                    Icon(
                        imageVector = Icons.Default.Notifications,
                        contentDescription = stringResource(R.string.notification_settings),
                        modifier = Modifier.size(48.dp),
                        tint = MaterialTheme.colors.primary
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Explains that notification permission is missing.
                    Text(
                        text = stringResource(R.string.notification_permission_not_granted),
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // Uses the same 32dp inset as the row above, with primary and onPrimary colours.
                // Pressing it calls onPermissionClick.
                Button(
                    onClick = onPermissionClick,
                    modifier = Modifier.padding(horizontal = 32.dp).fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colors.primary,
                        contentColor = MaterialTheme.colors.onPrimary
                    )
                ) {
                    // Button text reuses the notification_settings string.
                    Text(text = stringResource(R.string.notification_settings))
                }
            }
        }

        is ReminderSettingsState.Loading -> {
            // Shown in place of the settings list while the state is Loading.
            LoadingScreen()
        }

        else -> {
        }
    }
}
