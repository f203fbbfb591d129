/*
 * Holds the settings screen's state as a StateFlow and turns row taps into calls on the main
 * fragment or the data manager. refresh() is the only place the state is built. It reads the
 * cached profile, ad-free status, reminder settings, data version, locale, language and theme,
 * then replaces the whole SettingsUiState. Every action that changes something therefore ends by
 * calling it, directly or through a picker callback. The view model registers with EventBus on
 * creation and unregisters when cleared. A sticky calendar-data event triggers a refresh.
 * Navigation taps do nothing while mainFragment is null.
 */
package com.velrobex.yunocalendar.revamp.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.eventbus.UpdateSettingsScreenCalendarDataLabelEvent
import com.velrobex.yunocalendar.revamp.ui.main.MainFragment
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import language.LanguageUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import prefs.PreferenceUtils
import uitext.UiText

/** The settings screen: what its rows show, and each row's action through the main screen. */
@HiltViewModel
class SettingsComposeViewModel @Inject constructor(
    private val dataManager: DataManager,
) : ViewModel() {

    var mainFragment: MainFragment? = null

    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        // Registering here delivers the sticky calendar-data event even when it was posted before
        // this view model existed.
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        // Pairs with the registration in init. Without it, EventBus would keep referencing a
        // cleared view model and keep calling it.
        EventBus.getDefault().unregister(this)
    }

    fun onResume() {
        refresh()
    }

    /** The calendar-data check has run: the calendar-data row is read again. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateSettingsScreenCalendarDataLabelEvent) {
        // Removing the sticky event stops it from being delivered again to the next subscriber
        // that registers.
        EventBus.getDefault().removeStickyEvent(event)
        refresh()
    }

    fun updateShowSubscriptionStateChange(show: Boolean) {
        // A false value leaves the state unchanged.
        if (show) refresh()
    }

    fun onAccountClicked() { mainFragment?.openAccount() }

    fun onEarnAdFreeDaysClicked() { mainFragment?.openReferral() }

    /** Nothing new is known: the row shows the version again; only a check that is due may still find and download newer data. */
    fun onShowCalendarDataVersionClicked() = downloadCalendarData(forceCheck = false)

    /** New data is known to be available: ask the server for the newest version and download it. */
    fun onDownloadLatestCalendarDataVersionClicked() = downloadCalendarData(forceCheck = true)

    fun onCalendarSettingsClicked() { mainFragment?.openCalendarSettings() }

    fun onReminderSettingsClicked() {
        // refresh shows the new badge only while this flag is false. It is not called here, so the
        // badge clears on the next refresh, such as onResume.
        PreferenceUtils.putBoolean(dataManager.getAppContext(), KEY_REMINDER_SETTINGS_SEEN, true)
        mainFragment?.openReminderSettings()
    }

    fun onNotificationSettingsClicked() { mainFragment?.openNotificationSettings() }

    fun onHomeScreenSettingsClicked() { mainFragment?.openHomeSettings() }

    fun onChangeRegionClicked() {
        // The region callback is fetched inside a coroutine, and the picker opens only after it is
        // returned.
        viewModelScope.launch { mainFragment?.showRegionPicker(dataManager.getRegionCallback()) }
    }

    fun onChangeLanguageClicked() {
        // The picked code is turned into a Locale and stored, then the rows are rebuilt so the
        // language row follows it.
        mainFragment?.showLanguagePicker { languageCode ->
            dataManager.setLocale(LanguageUtils.toLocale(languageCode))
            refresh()
        }
    }

    fun onChangeThemeClicked() { mainFragment?.showThemePicker { refresh() } }

    fun onChangeBirthdayClicked() {
        // The birthday picker starts its weeks on the same day as the calendar setting.
        val firstDayOfWeek = if (dataManager.cEnableMondayAsFirstDayOfWeek()) Calendar.MONDAY else Calendar.SUNDAY
        mainFragment?.showBirthdayPicker(firstDayOfWeek) { refresh() }
    }

    fun onBackupNotesClicked() { mainFragment?.backupNotes() }

    fun onRestoreNotesClicked() { mainFragment?.restoreNotes() }

    fun onBackupBirthdaysClicked() { mainFragment?.backupBirthdays() }

    fun onRestoreBirthdaysClicked() { mainFragment?.restoreBirthdays() }

    fun onAppVersionClicked() { mainFragment?.checkForUpdate() }

    fun onRateUsClicked() { mainFragment?.rateApp() }

    fun onShareClicked() { mainFragment?.shareApp() }

    fun onMoreAppsClicked() { mainFragment?.openMoreApps() }

    fun onLogoutClicked() {
        // A sign-out failure is swallowed. The rows refresh only when the fragment reports
        // onSignedOut, not when the logout call returns.
        mainFragment?.showSignOutPrompt(
            onSignOutConfirmed = { viewModelScope.launch { runCatchingData { dataManager.logout(null) } } },
            onSignedOut = { refresh() },
        )
    }

    fun onRequestAccountDeletionClicked() {
        mainFragment?.showDeleteAccountPrompt {
            viewModelScope.launch {
                // The refresh runs whether the request failed or not. The signed-in rows disappear
                // only if the cached profile is gone by then.
                runCatchingData { dataManager.requestAccountDeletion() }
                refresh()
            }
        }
    }

    fun onTermsOfUseClicked() { mainFragment?.openTermsOfUse() }

    fun onPrivacyPolicyClicked() { mainFragment?.openPrivacyPolicy() }

    fun onFaqClicked() { mainFragment?.openAppWebsite() }

    fun onContactUsClicked() { mainFragment?.contactUs() }

    fun onFeedbackClicked() { mainFragment?.sendFeedback() }

    private fun downloadCalendarData(forceCheck: Boolean) {
        viewModelScope.launch {
            // The flag is passed through to the data manager. A failure is dropped, and refresh
            // then shows whatever version is stored.
            runCatchingData { dataManager.downloadCalendarData(forceCheck) }
            refresh()
        }
    }

    private fun refresh() {
        viewModelScope.launch {
            // Only the cached profile is read, so "signed in" means a cached profile exists. The
            // account text uses the name, then the e-mail, then the not-signed-in label.
            val profile = dataManager.getCachedUserProfile()
            val signedIn = profile != null
            val isAdFree = dataManager.isAdFree()
            // Only this read and the outdated-data check are guarded. A failure in any other read
            // is not caught here, so _uiState keeps its previous value.
            val reminderSettings = runCatchingData { dataManager.getReminderSettings() }
            val version = dataManager.getDataVersion()
            val locale = dataManager.getLocale()
            _uiState.value = SettingsUiState(
                SettingsUiData(
                    accountText = (profile?.name ?: profile?.email)?.let { UiText.DynamicString(it) }
                        ?: UiText.StringResource(R.string.account_header_not_signed_in_label),
                    isAdFree = isAdFree,
                    showReferral = signedIn,
                    showRestorePurchase = !isAdFree,
                    calendarDataVersion = if (version.isBlank()) UiText.StringResource(R.string.calendar_data_version_default)
                    else UiText.DynamicString(version),
                    hasNewDataAvailable = runCatchingData { dataManager.isCalendarDataOutdated() } ?: false,
                    isReminderNew = !PreferenceUtils.getBoolean(dataManager.getAppContext(), KEY_REMINDER_SETTINGS_SEEN, false),
                    reminderText = when {
                        // A failed reminder read gives no text at all. For example, an enabled
                        // reminder with reminderTime 7 shows "07:00".
                        reminderSettings == null -> null
                        reminderSettings.reminderEnabled ->
                            UiText.DynamicString(String.format(locale, "%02d:00", reminderSettings.reminderTime))
                        else -> UiText.StringResource(R.string.pref_reminder_summary_not_enabled)
                    },
                    languageName = Locale.forLanguageTag(dataManager.getLanguageCode()).getDisplayName(locale),
                    themeText = UiText.StringResource(
                        when {
                            // A selection containing "dark" in any letter case wins over "light".
                            // Anything else shows the default theme label.
                            dataManager.getThemeSelection().contains("dark", ignoreCase = true) -> R.string.theme_dark
                            dataManager.getThemeSelection().contains("light", ignoreCase = true) -> R.string.theme_light
                            else -> R.string.theme_default
                        }
                    ),
                    showBirthday = signedIn,
                    birthdayValue = profile?.strBirthday,
                    showLogout = signedIn,
                    showAccountDeletion = signedIn,
                )
            )
        }
    }

    /** Runs a data call; a failure gives null and leaves the rows as they were. */
    private suspend fun <T> runCatchingData(block: suspend () -> T): T? = try {
        // CancellationException is rethrown so that a cancelled scope still stops. Every other
        // exception becomes null.
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }

    private companion object {
        /**
         * Preference key shared by onReminderSettingsClicked, which sets it, and refresh, which
         * reads it.
         */
        const val KEY_REMINDER_SETTINGS_SEEN = "HasOpenedReminderSettings"
    }
}
