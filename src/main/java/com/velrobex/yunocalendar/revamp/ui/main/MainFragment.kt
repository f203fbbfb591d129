/*
 * Lists what the main screen offers to its routes, view models and listeners: loading and alert
 * dialogs, pickers, permission requests, navigation to sub-screens, note and birthday backup and
 * restore, sharing and store links, and remove-ads billing. Results of asynchronous work come back
 * through the on…Success, on…Purchased and onNoPurchaseFound members, which the purchase listeners
 * call on the same object that started the work. The only member with a body forwards to
 * viewModel, which each implementer must provide.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.yunocalendar.model.GalleryItem
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.Interactive2ViewModel
import com.velrobex.yunocalendar.revamp.ui.settings.BirthdaySelectedCallback
import com.velrobex.yunocalendar.revamp.ui.settings.DeleteAccountCallback
import com.velrobex.yunocalendar.revamp.ui.settings.LanguageSelectedCallback
import com.velrobex.yunocalendar.revamp.ui.settings.SignOutConfirmedCallback
import com.velrobex.yunocalendar.revamp.ui.settings.SignedOutCallback
import com.velrobex.yunocalendar.revamp.ui.settings.ThemeSelectedCallback
import java.time.LocalDate
import java.util.Locale
import options.OptionsDialogHelper
import uitext.UiText

/** The main screen as the screens and view models inside it see it. */
interface MainFragment {

    fun showLoading()

    fun hideLoading()

    fun dismissLoading()

    /**
     * Takes a string resource id; the purchase listeners pass R.string.error_occurred here.
     */
    fun showToast(messageId: Int)

    fun showNetworkError(title: String, message: String)

    fun showAlertDialog(
        title: UiText,
        message: UiText,
        positiveLabel: UiText,
        negativeLabel: UiText?,
        onPositive: (() -> Unit)?,
        onNegative: (() -> Unit)?,
    )

    fun showSingleSelectDialog(title: UiText, options: List<UiText>, onSelected: (Int) -> Unit)

    /** A birthday was added or changed: the home screen's upcoming birthdays are read again. */
    fun updateUpcomingBirthdays() {
        // Works only once the implementer's viewModel can be read, because that property is
        // abstract.
        viewModel.loadUpcomingBirthdays()
    }

    fun checkCalendarPermission()

    fun showCalendarSelectionDialog()

    fun requestCalendarEventsPermission()

    /**
     * ReminderSettingsScreen calls this from its prompt when notifications are off.
     */
    fun requestNotificationPermission()

    fun setUpNotificationChannels()

    /**
     * The account route has no screen of its own; it calls this and then leaves the back stack.
     */
    fun openAccount()

    fun openReferral()

    fun signIn()

    fun runWithSignIn(action: (() -> Unit)?)

    fun openCalendarSettings()

    fun openReminderSettings()

    fun openNotificationSettings()

    fun openHomeSettings()

    fun updateReminderTime(reminderTime: Int)

    fun showRegionPicker(currentRegionToShow: Region)

    fun showLanguagePicker(onLanguageSelected: LanguageSelectedCallback)

    fun showThemePicker(onThemeSelected: ThemeSelectedCallback)

    fun showBirthdayPicker(firstDayOfWeek: Int, onBirthdaySelected: BirthdaySelectedCallback)

    fun setUpBirthday(firstDayOfWeek: Int)

    fun showGoToDatePicker(firstDayOfWeek: Int, locale: Locale)

    /**
     * BirthdaysScreen passes Calendar.MONDAY or Calendar.SUNDAY as firstDayOfWeek, and bounds the
     * choice from 1900-01-01 to today. onDateSelected receives the picked day.
     */
    fun showDatePicker(
        locale: Locale,
        firstDayOfWeek: Int,
        defaultValue: LocalDate,
        minValue: LocalDate,
        maxValue: LocalDate,
        onDateSelected: (LocalDate) -> Unit,
    )

    /**
     * MonthYearSetListener delivers the result, reading month and year straight from the dialog's
     * two pickers.
     */
    fun showMonthYearPicker(
        yearRange: IntArray,
        languageCode: String,
        month: Int,
        year: Int,
        callback: Interactive2ViewModel.MonthYearSelectedCallback,
    )

    fun goToDate(year: Int, month: Int, day: Int)

    fun backupNotes()

    fun restoreNotes()

    fun backupBirthdays()

    fun restoreBirthdays()

    /**
     * These four report completion of the matching backup or restore call above.
     */
    fun onNotesBackupSuccess()

    fun onNotesRestoreSuccess()

    fun onBirthdaysBackupSuccess()

    fun onBirthdaysRestoreSuccess()

    /**
     * RemoveAdsPurchaseListener calls this on a successful purchase, and calls showToast on
     * failure.
     */
    fun onRemoveAdsPurchased()

    /**
     * RestorePurchaseListener calls onRestorePurchaseSuccess when the purchase is owned. It calls
     * onNoPurchaseFound both when the purchase is not owned and when the restore fails.
     */
    fun onRestorePurchaseSuccess()

    fun onNoPurchaseFound()

    fun checkForUpdate()

    fun rateApp()

    fun showRatingDialogIfNeeded()

    fun shareApp()

    fun openMoreApps()

    fun openPlayStore()

    fun showSignOutPrompt(onSignOutConfirmed: SignOutConfirmedCallback, onSignedOut: SignedOutCallback)

    fun showDeleteAccountPrompt(onDeleteAccount: DeleteAccountCallback)

    fun openTermsOfUse()

    fun openPrivacyPolicy()

    fun openAppWebsite()

    fun contactUs()

    fun sendFeedback()

    /**
     * RemoveAdsConsumeListener calls this after a successful consume, so the screen comes back
     * with ads.
     */
    fun restartActivity()

    fun showCalendar()

    fun showDiscover()

    fun onCalendarScreenShown()

    /**
     * DiscoverScreen calls this each time the discover page reports that its recomposition is
     * done.
     */
    fun onDiscoverScreenShown()

    fun onSettingsScreenShown()

    fun openHolidays()

    fun openHoliday(festDayItem: FestDayItem)

    /**
     * The calendar day details dialog calls this from a festival's image.
     */
    fun openFestDayImage(festDayItem: FestDayItem)

    fun addHolidayToCalendar(festDayItem: FestDayItem)

    fun openBirthdays()

    fun openNotes(note: CalendarNotes2)

    fun openCalendarEvents()

    /**
     * EventsScreen calls this only for normal events in its grouped list.
     */
    fun openCalendarEvent(ncCalendarEvent: NcCalendarEvent)

    fun openAlmanac()

    fun openSolarTerms()

    /**
     * Reached from the reminder settings screen's download action.
     */
    fun openChineseLunarCalendarApp()

    fun openDurationCalculator(firstDayOfWeek: Int)

    fun openFlightSearch()

    fun openGame2048()

    fun showAzanDialog()

    /**
     * DiscoverScreen routes its list, category, featured, details and vendor taps to these
     * members.
     */
    fun openDiscoveryList()

    fun openDiscoverySearch()

    fun openDiscoveryCategory(category: Category)

    fun openDiscoveryDetails(discoverySimplified: DiscoverySimplified)

    fun openDiscoveryFromList(discoverySimplified: DiscoverySimplified)

    fun openFeaturedDiscovery(featuredDiscovery: FeaturedDiscovery)

    fun showDiscoverVendorDialog()

    fun openDiscoverVendorPage()

    fun openRegionAdditionalInfoPicker(info: RegionAdditionalInfo)

    fun openRegionAdditionalInfoImage(item: GalleryItem)

    // added for the main screen (Main2Activity)
    val viewModel: Main2ViewModel

    /**
     * AccountSettingsScreen passes a RemoveAdsPurchaseListener built on this same object, so the
     * outcome returns here.
     */
    fun purchaseRemoveAds(listener: RemoveAdsPurchaseListener)

    /**
     * The RestorePurchaseListener passed in also wraps this same object.
     */
    fun restorePurchase(listener: RestorePurchaseListener)

    /**
     * The callback runs only after the test code is accepted. AccountSettingsScreen uses it to
     * consume the remove-ads product through BillingManager.
     */
    fun showConsumeRemoveAdsDialog(callback: ConsumeRemoveAdsCallback)

    fun showOptionsDialog(options: List<String>, listener: OptionsDialogHelper.OnOptionSelectedListener)
}
