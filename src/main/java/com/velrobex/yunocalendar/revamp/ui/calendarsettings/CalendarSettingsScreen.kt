/*
 * Builds the calendar settings screen in Compose. CalendarSettingsScreen gets its view model from
 * Hilt, hands it the fragment once, collects its UI state and passes that state and the view
 * model's click handlers to CalendarSettingsContent. CalendarSettingsContent only lays out a
 * themed scaffold with a back-capable top bar around CalendarPreferenceList.
 * CalendarPreferenceList turns the state into preference categories read and written through the
 * DataStore passed down. The summary pair's Boolean picks which calendar rows appear, and its
 * String is the summary shown on the personal events row.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarsettings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.internal.ads.PreferenceRequest
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.main.MainFragment
import components.PreferenceScreen
import models.PreferenceModel
import app.preferences.PreferenceKeys
import app.ui.theme.ThemedSurface

/**
 * Stateless: every value and action comes in as a parameter, so it can be previewed or tested
 * without the view model.
 */
@Composable
internal fun CalendarSettingsContent(
    uiState: CalendarSettingsUiState,
    accountSettingsPreferencesDataStore: DataStore<Preferences>,
    onCalendarEventsOwnerAccountsPreferenceClick: () -> Unit,
    onRequestCalendarPermissionClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    ThemedSurface {
        Scaffold(
            topBar = {
                CommonTopAppBar(
                    title = stringResource(R.string.pref_calendar_settings_category),
                    onBackClick = onBackClick
                )
            },
            content = { padding ->
                Box(Modifier.padding(padding)) {
                CalendarPreferenceList(
                    calendarPermissionAndCalendarOwnerAccountPreferenceSummaryState = uiState.summaryState,
                    preferenceDataStore = accountSettingsPreferencesDataStore,
                    onCalendarEventsOwnerAccountsPreferenceClick = onCalendarEventsOwnerAccountsPreferenceClick,
                    onRequestCalendarPermissionClick = onRequestCalendarPermissionClick
                )
                }
            }
        )
    }
}

/**
 * The DataStore is not used here; it is forwarded unchanged to the preference list, and onEffect
 * is only handed to the view model.
 */
@Composable
internal fun CalendarSettingsScreen(
    onBackClick: () -> Unit,
    accountSettingsPreferencesDataStore: DataStore<Preferences>,
    viewModel: CalendarSettingsViewModel = hiltViewModel(),
    onEffect: MainFragment?
) {
    // The constant key makes this run once each time the screen enters composition, so a different
    // onEffect passed on a later recomposition is not picked up.
    LaunchedEffect(true) {
        viewModel.mainFragment = onEffect
    }

    // Collection stops while the lifecycle is below STARTED, and each new state recomposes the
    // content below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    CalendarSettingsContent(
        uiState = uiState,
        accountSettingsPreferencesDataStore = accountSettingsPreferencesDataStore,
        onCalendarEventsOwnerAccountsPreferenceClick = viewModel::onCalendarEventsOwnerAccountsPreferenceClicked,
        onRequestCalendarPermissionClick = viewModel::onRequestCalendarPermissionClicked,
        onBackClick = onBackClick
    )
}

/**
 * buildList is inline, which is what lets the composable resource lookups run inside its lambdas.
 * Each item pairs a key with a default through PreferenceRequest, and PreferenceScreen reads and
 * stores the values through the given DataStore.
 */
@Composable
internal fun CalendarPreferenceList(
    calendarPermissionAndCalendarOwnerAccountPreferenceSummaryState: Pair<Boolean, String>,
    preferenceDataStore: DataStore<Preferences>,
    onCalendarEventsOwnerAccountsPreferenceClick: () -> Unit,
    onRequestCalendarPermissionClick: () -> Unit
) {
    // Several PreferenceKeys functions take the Context to build their keys.
    val context = LocalContext.current
    PreferenceScreen(
        categories = buildList {

            val appearanceCategory = PreferenceModel.Category(
                title = stringResource(id = R.string.pref_calendar_appearance_category),
                items = buildList {
                    // The entry map pairs each stored value with its label by position. zip stops
                    // at the shorter array, and toMap keeps the last label for a repeated value.
                    // For example, values ["a","b"] with labels ["X","Y"] give {a=X, b=Y}.
                    val layoutOrientationRow = PreferenceModel.Item.ListItem(
                        PreferenceRequest(
                            PreferenceKeys.layoutOrientationKey(context),
                            stringResource(id = R.string.pref_calendar_orientation_values_default)
                        ),
                        stringResource(id = R.string.pref_calendar_orientation),
                        stringArrayResource(id = R.array.pref_calendar_orientation_values)
                            .zip(
                                stringArrayResource(id = R.array.pref_calendar_orientation)
                            )
                            .toMap()
                    )
                    add(layoutOrientationRow)

                    // Built the same way as the orientation row, with its default taken from a
                    // string resource.
                    val firstDaysOfWeekRow = PreferenceModel.Item.ListItem(
                        PreferenceRequest(
                            PreferenceKeys.firstDayOfWeekKey(context),
                            stringResource(id = R.string.pref_calendar_first_day_of_week_default)
                        ),
                        stringResource(id = R.string.pref_calendar_first_day_of_week),
                        stringArrayResource(id = R.array.pref_calendar_first_day_of_week_values)
                            .zip(
                                stringArrayResource(id = R.array.pref_calendar_first_day_of_week)
                            )
                            .toMap()
                    )
                    add(firstDaysOfWeekRow)

                    // Switch rows take their default either as the literal true, as here, or from
                    // a bool resource.
                    val showFestivalImageRow = PreferenceModel.Item.SwitchItem(
                        PreferenceRequest(PreferenceKeys.showFestivalImageKey(context), true),
                        stringResource(id = R.string.pref_calendar_show_festival_image)
                    )
                    add(showFestivalImageRow)

                    // This default comes from a bool resource, so it can differ by resource
                    // configuration.
                    val showLunarDatesRow = PreferenceModel.Item.SwitchItem(
                        PreferenceRequest(
                            PreferenceKeys.showChineseLunarDatesKey(context),
                            booleanResource(id = R.bool.pref_calendar_show_chinese_lunar_dates_default)
                        ),
                        stringResource(id = R.string.pref_calendar_show_chinese_lunar_dates)
                    )
                    add(showLunarDatesRow)

                    val showMoonPhaseRow = PreferenceModel.Item.SwitchItem(
                        PreferenceRequest(
                            PreferenceKeys.showMoonPhaseKey(context),
                            booleanResource(id = R.bool.pref_calendar_show_moon_phase_default)
                        ),
                        stringResource(id = R.string.pref_calendar_show_moon_phase)
                    )
                    add(showMoonPhaseRow)

                    val showNoteIconRow = PreferenceModel.Item.SwitchItem(
                        PreferenceRequest(PreferenceKeys.showNoteIconKey(context), true),
                        stringResource(id = R.string.pref_calendar_show_note_icon)
                    )
                    add(showNoteIconRow)

                    val showBirthdayIconRow = PreferenceModel.Item.SwitchItem(
                        PreferenceRequest(PreferenceKeys.showBirthdayIconKey(context), true),
                        stringResource(id = R.string.pref_calendar_show_birthday_icon)
                    )
                    add(showBirthdayIconRow)

                    // With calendar permission: personal events settings; otherwise a prompt to sync
                    if (calendarPermissionAndCalendarOwnerAccountPreferenceSummaryState.first) {
                        val showPersonalEventsIconRow = PreferenceModel.Item.SwitchItem(
                            PreferenceRequest(PreferenceKeys.showPersonalEventsIconKey(context), true),
                            stringResource(id = R.string.pref_calendar_show_personal_icon_events),
                            stringResource(id = R.string.pref_calendar_show_personal_events_icon_summary)
                        )
                        add(showPersonalEventsIconRow)

                        // The summary shown is the String half of the state pair, and clicking
                        // delegates to the owner accounts handler from the view model.
                        val personalEventsRow = PreferenceModel.Item.ClickableItem(
                            title = stringResource(id = R.string.pref_calendar_personal_events),
                            summary = calendarPermissionAndCalendarOwnerAccountPreferenceSummaryState.second,
                            onClick = onCalendarEventsOwnerAccountsPreferenceClick
                        )
                        add(personalEventsRow)
                    } else {
                        // Shown only without calendar permission, and clicking asks the view model
                        // to request it.
                        val syncCalendar = PreferenceModel.Item.ClickableItem(
                            title = stringResource(id = R.string.sync_calendar),
                            summary = stringResource(id = R.string.ncutils_permission_rationale_feature_access_calendar),
                            onClick = onRequestCalendarPermissionClick
                        )
                        add(syncCalendar)
                    }
                }
            )
            // The appearance category is always added first, whatever the permission state.
            add(appearanceCategory)

            // With these literal strings the first test is false and the second is true, because
            // "chinese" does not start with "general", so the other category is added.
            if ("thailand".startsWith("thai").not() || "chinese".startsWith("general")
                    .not()
            ) {

                val otherCategory = PreferenceModel.Category(
                    title = stringResource(id = R.string.pref_calendar_other_category),
                    items = buildList {

                        // Its default is true, and it carries its own summary text as the third
                        // argument.
                        val showTongshengRow = PreferenceModel.Item.SwitchItem(
                            PreferenceRequest(PreferenceKeys.showTongshengInCalendarCellDialogKey(context), true),
                            stringResource(id = R.string.pref_calendar_show_tongsheng_in_calendar_cell_dialog),
                            stringResource(id = R.string.pref_calendar_show_tongsheng_in_calendar_cell_dialog_summary)
                        )
                        add(showTongshengRow)
                    }
                )
                add(otherCategory)
            }
        },
        preferenceDataStore = preferenceDataStore
    )
}
