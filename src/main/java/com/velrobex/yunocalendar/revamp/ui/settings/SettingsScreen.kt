/*
 * Builds the settings screen in Jetpack Compose and wires it to SettingsComposeViewModel.
 * SettingsScreen passes the host fragment to the view model, forwards lifecycle resumes and
 * subscription-state changes to it, and collects its uiState. SettingsScaffold lays out a top bar,
 * an account header and the settings list from that state. SettingsContent turns the
 * SettingsUiData flags into an ordered list of categories that SettingsCategories draws. State
 * flows down as plain values and clicks flow back up as lambdas: the remove-ads, consume long
 * click, restore purchase and back callbacks come from the caller, and every other click goes to a
 * view model method.
 */
package com.velrobex.yunocalendar.revamp.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velrobex.yunocalendar.revamp.ui.main.MainFragment
import com.velrobex.thailandcalendar.chinese.R
import components.SettingsCategories
import model.SettingsModel
import state.AppState
import app.ui.theme.ThemedSurface as AppTheme

/**
 * Entry point that connects the view model to the stateless layout below. Because viewModel has a
 * default value and comes before mainFragment, which has none, a caller that relies on the default
 * must pass mainFragment by name.
 */
@Composable
fun SettingsScreen(
    onRemoveAdsClick: () -> Unit,
    onConsumeRemoveAdsLongClick: () -> Unit,
    onRestorePurchaseClick: () -> Unit,
    onBackClick: () -> Unit,
    reminderUserPreferencesDataStore: DataStore<Preferences>,
    appState: AppState,
    viewModel: SettingsComposeViewModel = hiltViewModel(),
    mainFragment: MainFragment?,
) {
    // The key is the constant true, so this runs once when SettingsScreen enters composition and
    // not on recomposition. If a later recomposition passes a different mainFragment, the view
    // model keeps the old one until the screen leaves composition and enters again. The effect
    // runs after the first composition is applied, so that first frame is built before the
    // fragment is set.
    LaunchedEffect(true) {
        viewModel.mainFragment = mainFragment
    }
    // Read from the composition local so the observer is tied to whichever owner hosts this
    // composition, such as a fragment's view lifecycle or an activity.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner: if the owner changes, onDispose removes the observer from the old
    // lifecycle and a new observer is added to the new one, so resumes are never counted twice.
    DisposableEffect(lifecycleOwner) {
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Every other event is ignored. A lifecycle that is already resumed replays the
                // events up to its current state to a newly added observer, so
                // viewModel.onResume() also runs once right after registration, not only when the
                // app comes back from the background.
                if (event == Lifecycle.Event.ON_RESUME) {
                    viewModel.onResume()
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the screen leaves composition stops later resumes from
        // reaching a view model whose screen is no longer shown.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Keyed on the flag's value, so the effect runs on first composition and again each time the
    // value changes. For example, true and then false produces two calls, first with true and then
    // with false. Recompositions that keep the same value do not call the view model again.
    LaunchedEffect(appState.shouldShowSubscriptionStateChange) {
        viewModel.updateShowSubscriptionStateChange(appState.shouldShowSubscriptionStateChange)
    }
    // This overload needs uiState to be a StateFlow, so uiState always has a current value to
    // show. Collection runs only while the lifecycle is at least STARTED and pauses in the
    // background; the last value stays in uiState.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Purchase handling and back navigation come in from the caller as lambdas. The rest are bound
    // as method references on the view model, so those clicks all go to viewModel.
    SettingsScaffold(
        uiState = uiState,
        reminderUserPreferencesDataStore = reminderUserPreferencesDataStore,
        onAccountHeaderClick = viewModel::onAccountClicked,
        onRemoveAdsClick = onRemoveAdsClick,
        onConsumeRemoveAdsLongClick = onConsumeRemoveAdsLongClick,
        onEarnAdFreeDaysClick = viewModel::onEarnAdFreeDaysClicked,
        onRestorePurchaseClick = onRestorePurchaseClick,
        onShowCalendarDataVersionClick = viewModel::onShowCalendarDataVersionClicked,
        onDownloadLatestCalendarDataVersionClick = viewModel::onDownloadLatestCalendarDataVersionClicked,
        onCalendarSettingsClick = viewModel::onCalendarSettingsClicked,
        onReminderSettingsClick = viewModel::onReminderSettingsClicked,
        onNotificationSettingsClick = viewModel::onNotificationSettingsClicked,
        onHomeScreenSettingsClick = viewModel::onHomeScreenSettingsClicked,
        onChangeRegionClick = viewModel::onChangeRegionClicked,
        onChangeLanguageClick = viewModel::onChangeLanguageClicked,
        onChangeThemeClick = viewModel::onChangeThemeClicked,
        onChangeBirthdayClick = viewModel::onChangeBirthdayClicked,
        onBackupNotesClick = viewModel::onBackupNotesClicked,
        onRestoreNotesClick = viewModel::onRestoreNotesClicked,
        onBackupBirthdaysClick = viewModel::onBackupBirthdaysClicked,
        onRestoreBirthdaysClick = viewModel::onRestoreBirthdaysClicked,
        onAppVersionClick = viewModel::onAppVersionClicked,
        onRateUsClick = viewModel::onRateUsClicked,
        onShareClick = viewModel::onShareClicked,
        onMoreAppsClick = viewModel::onMoreAppsClicked,
        onLogoutClick = viewModel::onLogoutClicked,
        onRequestAccountDeletionClick = viewModel::onRequestAccountDeletionClicked,
        onTermsOfUseClick = viewModel::onTermsOfUseClicked,
        onPrivacyPolicyClick = viewModel::onPrivacyPolicyClicked,
        onFaqClick = viewModel::onFaqClicked,
        onContactUsClick = viewModel::onContactUsClicked,
        onFeedbackClick = viewModel::onFeedbackClicked,
        onBackClick = onBackClick
    )
}

/**
 * Holds no state and never touches the view model; everything it shows comes from uiState and the
 * callbacks. It can therefore be composed with any SettingsUiState and any lambdas.
 */
@Composable
fun SettingsScaffold(
    uiState: SettingsUiState,
    reminderUserPreferencesDataStore: DataStore<Preferences>,
    onAccountHeaderClick: () -> Unit,
    onRemoveAdsClick: () -> Unit,
    onConsumeRemoveAdsLongClick: () -> Unit,
    onEarnAdFreeDaysClick: () -> Unit,
    onRestorePurchaseClick: () -> Unit,
    onShowCalendarDataVersionClick: () -> Unit,
    onDownloadLatestCalendarDataVersionClick: () -> Unit,
    onCalendarSettingsClick: () -> Unit,
    onReminderSettingsClick: () -> Unit,
    onNotificationSettingsClick: () -> Unit,
    onHomeScreenSettingsClick: () -> Unit,
    onChangeRegionClick: () -> Unit,
    onChangeLanguageClick: () -> Unit,
    onChangeThemeClick: () -> Unit,
    onChangeBirthdayClick: () -> Unit,
    onBackupNotesClick: () -> Unit,
    onRestoreNotesClick: () -> Unit,
    onBackupBirthdaysClick: () -> Unit,
    onRestoreBirthdaysClick: () -> Unit,
    onAppVersionClick: () -> Unit,
    onRateUsClick: () -> Unit,
    onShareClick: () -> Unit,
    onMoreAppsClick: () -> Unit,
    onLogoutClick: () -> Unit,
    onRequestAccountDeletionClick: () -> Unit,
    onTermsOfUseClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onFaqClick: () -> Unit,
    onContactUsClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    onBackClick: () -> Unit
) {
    // ThemedSurface is imported under the alias AppTheme; everything on the screen is composed
    // inside it.
    AppTheme {
        // Scaffold gives the content paddingValues that cover the top bar's height. Applying them
        // to the Column keeps the header from being drawn under the bar.
        Scaffold(
            topBar = {
                SettingsTopBar(onBackClick)
            }
        ) { paddingValues ->
            Column(modifier = Modifier.padding(paddingValues)) {
                // The header gets the whole uiState, while the content below gets only
                // settingsUiData. The long-click consume callback goes to the header, but the
                // plain remove-ads click is routed to the content's ads entry.
                SettingsAccountHeader(
                    uiState = uiState,
                    onAccountHeaderClick = onAccountHeaderClick,
                    onConsumeRemoveAdsLongClick = onConsumeRemoveAdsLongClick
                )
                // The DataStore is passed down unchanged from SettingsScreen, through here, until
                // SettingsContent hands it to SettingsCategories.
                SettingsContent(
                    settingsUiData = uiState.settingsUiData,
                    reminderUserPreferencesDataStore = reminderUserPreferencesDataStore,
                    onRemoveAdsClick = onRemoveAdsClick,
                    onEarnAdFreeDaysClick = onEarnAdFreeDaysClick,
                    onRestorePurchaseClick = onRestorePurchaseClick,
                    onShowCalendarDataVersionClick = onShowCalendarDataVersionClick,
                    onDownloadLatestCalendarDataVersionClick = onDownloadLatestCalendarDataVersionClick,
                    onCalendarSettingsClick = onCalendarSettingsClick,
                    onReminderSettingsClick = onReminderSettingsClick,
                    onNotificationSettingsClick = onNotificationSettingsClick,
                    onHomeScreenSettingsClick = onHomeScreenSettingsClick,
                    onChangeRegionClick = onChangeRegionClick,
                    onChangeLanguageClick = onChangeLanguageClick,
                    onChangeThemeClick = onChangeThemeClick,
                    onChangeBirthdayClick = onChangeBirthdayClick,
                    onBackupNotesClick = onBackupNotesClick,
                    onRestoreNotesClick = onRestoreNotesClick,
                    onBackupBirthdaysClick = onBackupBirthdaysClick,
                    onRestoreBirthdaysClick = onRestoreBirthdaysClick,
                    onAppVersionClick = onAppVersionClick,
                    onRateUsClick = onRateUsClick,
                    onShareClick = onShareClick,
                    onMoreAppsClick = onMoreAppsClick,
                    onLogoutClick = onLogoutClick,
                    onRequestAccountDeletionClick = onRequestAccountDeletionClick,
                    onTermsOfUseClick = onTermsOfUseClick,
                    onPrivacyPolicyClick = onPrivacyPolicyClick,
                    onFaqClick = onFaqClick,
                    onContactUsClick = onContactUsClick,
                    onFeedbackClick = onFeedbackClick
                )
            }
        }
    }
}

/**
 * Builds the category list during composition and does not remember it, so each recomposition
 * rebuilds the list from the current settingsUiData. Categories always appear in this fixed order:
 * ads, settings, notes, birthdays, app, terms, contact. Only entries inside a category are
 * optional.
 */
@Composable
fun SettingsContent(
    settingsUiData: SettingsUiData,
    reminderUserPreferencesDataStore: DataStore<Preferences>,
    onRemoveAdsClick: () -> Unit,
    onEarnAdFreeDaysClick: () -> Unit,
    onRestorePurchaseClick: () -> Unit,
    onShowCalendarDataVersionClick: () -> Unit,
    onDownloadLatestCalendarDataVersionClick: () -> Unit,
    onCalendarSettingsClick: () -> Unit,
    onReminderSettingsClick: () -> Unit,
    onNotificationSettingsClick: () -> Unit,
    onHomeScreenSettingsClick: () -> Unit,
    onChangeRegionClick: () -> Unit,
    onChangeLanguageClick: () -> Unit,
    onChangeThemeClick: () -> Unit,
    onChangeBirthdayClick: () -> Unit,
    onBackupNotesClick: () -> Unit,
    onRestoreNotesClick: () -> Unit,
    onBackupBirthdaysClick: () -> Unit,
    onRestoreBirthdaysClick: () -> Unit,
    onAppVersionClick: () -> Unit,
    onRateUsClick: () -> Unit,
    onShareClick: () -> Unit,
    onMoreAppsClick: () -> Unit,
    onLogoutClick: () -> Unit,
    onRequestAccountDeletionClick: () -> Unit,
    onTermsOfUseClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onFaqClick: () -> Unit,
    onContactUsClick: () -> Unit,
    onFeedbackClick: () -> Unit
) {
    // buildList is an inline function, so the composable stringResource calls inside its lambdas
    // run in this composable's scope.
    val categories = buildList {
        add(
            SettingsModel.Category(
                title = stringResource(R.string.settings_screen_ads_category),
                items = buildList {
                    // This entry is always present. A null accountText gives an empty title
                    // instead of dropping the entry. For example, with accountText null and
                    // isAdFree true, the row has no text but still shows the ad-free chip, and
                    // tapping it calls onRemoveAdsClick.
                    add(
                        SettingsModel.Item.Entry(
                            title = settingsUiData.accountText?.asString().orEmpty(),
                            showAdFreeChip = settingsUiData.isAdFree,
                            onClick = onRemoveAdsClick
                        )
                    )
                    // The ads category holds one to three entries in a fixed order. With
                    // showReferral false and showRestorePurchase true, the list is the account
                    // entry followed by restore purchase.
                    if (settingsUiData.showReferral) {
                        add(
                            SettingsModel.Item.Entry(
                                title = stringResource(R.string.settings_screen_referral_button_text),
                                onClick = onEarnAdFreeDaysClick
                            )
                        )
                    }
                    if (settingsUiData.showRestorePurchase) {
                        add(
                            SettingsModel.Item.Entry(
                                title = stringResource(R.string.restore_purchase),
                                onClick = onRestorePurchaseClick
                            )
                        )
                    }
                }
            )
        )
        add(
            SettingsModel.Category(
                title = stringResource(R.string.settings_screen_settings_category),
                items = buildList {
                    // One entry serves two actions. The lambda reads hasNewDataAvailable from the
                    // settingsUiData this list was built with. When it is true, a tap calls
                    // onDownloadLatestCalendarDataVersionClick; when it is false, a tap calls
                    // onShowCalendarDataVersionClick. The list is rebuilt on recomposition, so the
                    // choice follows the most recently composed data.
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.calendar_data),
                            subtitle = settingsUiData.calendarDataVersion?.asString(),
                            onClick = {
                                if (settingsUiData.hasNewDataAvailable)
                                    onDownloadLatestCalendarDataVersionClick()
                                else
                                    onShowCalendarDataVersionClick()
                            }
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.calendar_settings),
                            onClick = onCalendarSettingsClick
                        )
                    )
                    // Shared by the reminder and notification entries
                    val newBadge: (@Composable () -> Unit)? =
                        if (settingsUiData.isReminderNew) {
                            { Badge() }
                        } else {
                            // With null, neither entry shows a trailing adornment. Both entries
                            // read the same isReminderNew flag, so they always show or hide the
                            // badge together.
                            null
                        }
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.reminder_settings),
                            subtitle = settingsUiData.reminderText?.asString(),
                            trailingAdornment = newBadge,
                            onClick = onReminderSettingsClick
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.notification_settings),
                            subtitle = settingsUiData.reminderText?.asString(),
                            trailingAdornment = newBadge,
                            onClick = onNotificationSettingsClick
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.home_screen_settings),
                            onClick = onHomeScreenSettingsClick
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.select_region),
                            onClick = onChangeRegionClick
                        )
                    )
                    // languageName and birthdayValue are used as subtitles as they are. The other
                    // subtitles here are nullable values turned into text with asString(); a null
                    // subtitle is passed on as null.
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.language),
                            subtitle = settingsUiData.languageName,
                            onClick = onChangeLanguageClick
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.app_theme),
                            subtitle = settingsUiData.themeText?.asString(),
                            onClick = onChangeThemeClick
                        )
                    )
                    // The settings category ends with birthday only when showBirthday is set. It
                    // holds eight entries without it and nine with it.
                    if (settingsUiData.showBirthday) {
                        add(
                            SettingsModel.Item.Entry(
                                title = stringResource(R.string.birthday),
                                subtitle = settingsUiData.birthdayValue,
                                onClick = onChangeBirthdayClick
                            )
                        )
                    }
                }
            )
        )
        // Notes and birthdays categories below always contain exactly two entries each: backup
        // first, then restore.
        add(
            SettingsModel.Category(
                title = stringResource(R.string.settings_screen_notes_category),
                items = buildList {
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.settings_screen_notes_backup),
                            onClick = onBackupNotesClick
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.settings_screen_notes_restore),
                            onClick = onRestoreNotesClick
                        )
                    )
                }
            )
        )
        add(
            SettingsModel.Category(
                title = stringResource(R.string.settings_screen_birthdays_category),
                items = buildList {
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.settings_screen_birthdays_backup),
                            onClick = onBackupBirthdaysClick
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.settings_screen_birthdays_restore),
                            onClick = onRestoreBirthdaysClick
                        )
                    )
                }
            )
        )
        add(
            SettingsModel.Category(
                title = stringResource(R.string.settings_screen_app_category),
                items = buildList {
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.version),
                            onClick = onAppVersionClick
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.rate),
                            onClick = onRateUsClick
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.share),
                            onClick = onShareClick
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.more_apps),
                            onClick = onMoreAppsClick
                        )
                    )
                    // Logout and account deletion are controlled by separate flags, so either can
                    // appear without the other. The app category holds four to six entries;
                    // deletion always comes after logout when both are shown.
                    if (settingsUiData.showLogout) {
                        add(
                            SettingsModel.Item.Entry(
                                title = stringResource(R.string.logout),
                                onClick = onLogoutClick
                            )
                        )
                    }
                    if (settingsUiData.showAccountDeletion) {
                        add(
                            SettingsModel.Item.Entry(
                                title = stringResource(R.string.account_delete_request_title),
                                onClick = onRequestAccountDeletionClick
                            )
                        )
                    }
                }
            )
        )
        // Terms and contact categories have no conditions: two and three entries respectively.
        add(
            SettingsModel.Category(
                title = stringResource(R.string.settings_screen_terms_category),
                items = buildList {
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.terms_of_use),
                            onClick = onTermsOfUseClick
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.privacy_policy),
                            onClick = onPrivacyPolicyClick
                        )
                    )
                }
            )
        )
        add(
            SettingsModel.Category(
                title = stringResource(R.string.settings_screen_contact_category),
                items = buildList {
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.faq),
                            onClick = onFaqClick
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.contact_us),
                            onClick = onContactUsClick
                        )
                    )
                    add(
                        SettingsModel.Item.Entry(
                            title = stringResource(R.string.feedback),
                            onClick = onFeedbackClick
                        )
                    )
                }
            )
        )
    }

    // The DataStore is handed to SettingsCategories alongside the list; nothing else in this code
    // reads it.
    SettingsCategories(
        categories = categories,
        reminderUserPreferencesDataStore = reminderUserPreferencesDataStore
    )
}
