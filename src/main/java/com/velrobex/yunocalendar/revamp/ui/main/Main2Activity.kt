/*
 * Hosts the app's main Compose screen and acts as the navigator that its view model calls back
 * into: onCreate sets mainViewModel.navigator to this activity, and MainContent copies the view
 * model's navControllerNavigator so in-app routes go through its NavController. Many overrides
 * navigate to a route, start another activity or show a dialog, and log an analytics event along
 * the way. Notes and birthdays are backed up and restored through activity-result launchers that
 * hand the chosen document Uri to the view model. The matching on...Success methods hide the
 * loading indicator and show the result. onCreate replaces the legacy reminder job with a periodic
 * WorkManager job and consumes notification and calendar-cell extras, and onResume enqueues a
 * calendar data check at most once an hour per activity instance.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.DialogFragment
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import ads.ShowAdsState
import azan.AzanDialogFragment
import birthday.BirthdayPickerDialog
import browser.InAppBrowser
import calendarselection.CalendarSelectionDialogFragment
import channel.NotificationChannelHelper
import color.ColorUtils
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import com.google.android.gms.internal.ads.fy1
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.velrobex.a2048.activity.Play2048Activity
import com.velrobex.auth.YunoUser
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.promoapp.PromoAppActivity
import com.velrobex.remoteconfig.RemoteConfigException
import com.velrobex.remoteconfig.RemoteConfigInitalisationException
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.activity.FullScreenImageActivity
import com.velrobex.yunocalendar.activity.WebViewActivity
import com.velrobex.yunocalendar.datecalculator.activities.CalculateDurationActivity
import com.velrobex.yunocalendar.eventbus.ShowLoginStateEvent
import com.velrobex.yunocalendar.eventbus.UpdateDrawerHeaderEvent
import com.velrobex.yunocalendar.job.CheckCalendarDataVersionWorker
import com.velrobex.yunocalendar.job.CheckReminderWorker
import com.velrobex.yunocalendar.job.UpdateAdsLoadingParameterWorker
import com.velrobex.yunocalendar.model.CalendarNotes
import com.velrobex.yunocalendar.model.GalleryItem
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import com.velrobex.yunocalendar.revamp.data.model.MoreInfo
// dateKey: a member of FestDayItem and CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery
import com.velrobex.yunocalendar.revamp.ui.account.AccountActivity
import com.velrobex.yunocalendar.revamp.ui.almanac.AlmanacActivity
import com.velrobex.yunocalendar.revamp.ui.calendarevents.CalendarEventsActivity
import com.velrobex.yunocalendar.revamp.ui.discoverydetails.DiscoveryDetailsActivity
import com.velrobex.yunocalendar.revamp.ui.discoverylist.DiscoveryListActivity
import com.velrobex.yunocalendar.revamp.ui.discoverysearch.DiscoverySearchActivity
import com.velrobex.yunocalendar.revamp.ui.flightsearch.FlightSearchActivity
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.Interactive2ViewModel
import com.velrobex.yunocalendar.revamp.ui.login.LoginActivity
import com.velrobex.yunocalendar.revamp.ui.photoviewpager.PhotoViewPagerActivity
import com.velrobex.yunocalendar.revamp.ui.referral.ReferralActivity
import com.velrobex.yunocalendar.revamp.ui.regionadditionalinfo.regionpicker.RegionAdditionalInfoRegionPickerActivity
import com.velrobex.yunocalendar.revamp.ui.settings.BirthdaySelectedCallback
import com.velrobex.yunocalendar.revamp.ui.settings.DeleteAccountCallback
import com.velrobex.yunocalendar.revamp.ui.settings.LanguageSelectedCallback
import com.velrobex.yunocalendar.revamp.ui.settings.SignOutConfirmedCallback
import com.velrobex.yunocalendar.revamp.ui.settings.SignedOutCallback
import com.velrobex.yunocalendar.revamp.ui.settings.ThemeSelectedCallback
import com.velrobex.yunocalendar.revamp.ui.solarterm.SolarTermsActivity
import com.velrobex.yunocalendar.revamp.ui.splash.SplashActivity
import config.RemoteConfigHolder
import dagger.hilt.android.AndroidEntryPoint
import datastore.calendarDataStore
import datastore.reminderDataStore
import datastore.settingsDataStore
import calendar.util.CalendarDateUtils
import dialog.InputDialogClickListener
import feedback.FeedbackHelper
import feedback.FeedbackListener
import iap.IapHelper
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import language.LanguageUtils
import listeners.ConsumeRemoveAdsListener
import listeners.GoToDateSetListener
import logging.AppLogger
import login.LoginResultHandler
import mail.MailUtils
import monthyear.MonthYearPickerDialog
import navigator.AlmanacCalendarNavigator
import notification.NotificationDialogFragment
import options.OptionsDialogHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import permission.PermissionDialogs
import prefs.PreferenceUtils
import rating.RatingConfig
import rating.RatingDialog
import rating.RatingDialogListener
import region.RegionClickListener
import reminder.ReminderScheduler
import screens.Screen
import permiso.PermissionManager as PermissionRequestDispatcher
import signin.GoogleSignInHelper
import messages.MessageUtils as ToastUtils
import uitext.UiText
import com.velrobex.yunocalendar.revamp.ui.notescompose.NotesView
import app.theme.AppLinks
import app.theme.UserProfileWriter as LastLoginValueListener
import util.LatestVersionCallback
import app.theme.ThemeUtils
import com.velrobex.yunocalendar.revamp.ui.base.BaseComposeScreenActivity

/**
 * Implements both MainFragment and NotesView, so the view model and the Compose screens reach
 * platform features such as dialogs, permissions, pickers and other activities through the
 * overrides below instead of holding a Context themselves.
 */
@AndroidEntryPoint(BaseComposeScreenActivity::class)
class Main2Activity : Hilt_Main2Activity<Main2ViewModel>(),
    MainFragment, NotesView {

    /**
     * Both permission-granted paths in this class set this flag before they call
     * loadCalendarEvents, so those two paths load calendar events at most once per activity
     * instance, whichever is granted first.
     */
    var hasLoadedCalendarEvents = false
    /**
     * Holds the Azan dialog that showAzanDialog last showed, or null when none was shown or
     * showing failed; onActivityResult forwards location-settings results to it.
     */
    var azanDialogFragment: AzanDialogFragment? = null
    /**
     * Holds the action that runWithSignIn defers until onSignInSuccess runs and clears it;
     * signIn() resets it to null, so a plain sign-in never replays an older deferred action.
     */
    var pendingSignInAction: (() -> Unit)? = null

    // Assigned by the main screen once its navigation host exists.
    lateinit var navControllerNavigator: AlmanacCalendarNavigator
    /**
     * Wall-clock millis of the last calendar data check enqueued by onResume. Because it starts at
     * 0, the first onResume of each new instance, including one after recreate, always passes the
     * interval test.
     */
    var lastCalendarDataCheckTime = 0L

    /**
     * Activity-scoped view model, created lazily on first access; the viewModel override returns
     * this same instance.
     */
    val mainViewModel: Main2ViewModel by viewModels()
    /**
     * Compose state seeded with the user at construction time. onUserChanged replaces its value,
     * and MainContent reads it so the nav host recomposes with the new user.
     */
    val userState = mutableStateOf(currentUser)
    /**
     * One hour in milliseconds (3,600,000). onResume skips the data-version check while less than
     * this has passed since lastCalendarDataCheckTime.
     */
    val calendarDataCheckInterval = TimeUnit.HOURS.toMillis(1L)
    override val isRootScreen = true

    /**
     * Lets the user choose where to create the notes backup; backupNotes supplies the suggested
     * file name. A cancelled picker yields a null Uri, which is ignored, so the view model is
     * called only with a real destination.
     */
    val notesBackupLauncher =
        registerForActivityResult(ActivityResultContracts.CreateDocument()) { uri: Uri? ->
            if (uri != null) {
                mainViewModel.backupNotesTo(uri)
            }
        }

    /**
     * Same flow as notesBackupLauncher, but for birthdays; backupBirthdays supplies the suggested
     * name and a null Uri from a cancelled picker is ignored.
     */
    val birthdaysBackupLauncher =
        registerForActivityResult(ActivityResultContracts.CreateDocument()) { uri: Uri? ->
            if (uri != null) {
                mainViewModel.backupBirthdaysTo(uri)
            }
        }

    /**
     * Used by openCalendarEvents. On dismissal it only logs. On grant it loads calendar events if
     * that hasn't happened yet and then opens the events screen.
     */
    val calendarPermissionCallback: PermissionDialogs.PermissionCallback = object : PermissionDialogs.PermissionCallback {
        override fun onDismissed() {
            AppLogger.e("Access Calendar Permission: onPermissionDenied()")
        }

        override fun onGranted() {
            if (!hasLoadedCalendarEvents) {
                hasLoadedCalendarEvents = true
                mainViewModel.loadCalendarEvents()
            }
            // The events screen opens on every grant, even when an earlier grant already loaded
            // the events.
            val intent = Intent(dialogContext, CalendarEventsActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Holds the date that showGoToDatePicker opens at; it starts as the current date and time when
     * the activity is constructed.
     */
    val selectedDateCalendar: Calendar = Calendar.getInstance()
    var isDatePickerRequested = true

    /**
     * Shared by sendFeedback and both rating flows. Each outcome is written to the app log and
     * sent as an analytics event under the Feedback category.
     */
    val feedbackListener: FeedbackListener = object : FeedbackListener {
        override fun onFeedbackViaPhoneEmailClient() {
            AppLogger.d("onFeedbackViaPhoneEmailClient")
            logEvent("Feedback", "Feedback via Email Client")
        }

        override fun onFeedbackAnonymouslyError(throwable: Throwable) {
            // Skips both the log line and the event when the throwable's text is empty.
            if (!TextUtils.isEmpty(throwable.toString())) {
                AppLogger.d("onFeedbackAnonymouslyError error: $throwable")
                logEvent("Feedback", "Feedback Anonymously Error: $throwable")
            }
        }

        // The sender's address is included in both the log line and the analytics event label.
        override fun onFeedbackNonAnonymouslySuccess(senderEmail: String) {
            AppLogger.d("onFeedbackNonAnonymouslySuccess email: $senderEmail")
            logEvent("Feedback", "Feedback Non-Anonymously Success: $senderEmail")
        }

        override fun onFeedbackAnonymouslySuccess() {
            AppLogger.d("onFeedbackAnonymouslySuccess")
            logEvent("Feedback", "Feedback Anonymously Success")
        }

        // Logs the package-lookup error as a Feedback event through AnalyticsHelper when its text
        // is non-empty.
        fun onError(error: PackageManager.NameNotFoundException) {
            if (!TextUtils.isEmpty(error.toString())) {
                AppLogger.d("onError: $error")
                val feedbackText = "Error: $error"
                AnalyticsHelper.logEvent(this@Main2Activity, "Feedback", feedbackText)
            }
        }
    }

    /**
     * Handles the document picked in restoreNotes. A cancelled or empty result does nothing, and
     * showLoading runs only once a Uri is present, so onNotesRestoreSuccess is the matching
     * hideLoading. Until the preference flag records that the legacy notes were migrated to Room,
     * they are dealt with first.
     */
    val restoreNotesLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val uri = result.data?.data
                if (uri != null) {
                    showLoading()
                    // The flag lives in preferences, so this branch runs on every restore until
                    // some path stores true.
                    if (!PreferenceUtils.getBoolean(this, "HasMigratedToCalendarNotesRoomData", false)) {
                        val model = mainViewModel
                        val allNotes = CalendarNotes().all
                        // With no legacy notes there is nothing to migrate: the flag is stored as
                        // migrated and a plain restore runs.
                        if (allNotes == null) {
                            // The flag is written before the restore starts, so later restores
                            // skip the legacy lookup even if this restore fails.
                            PreferenceUtils.putBoolean(model.dataManager.getAppContext(), "HasMigratedToCalendarNotesRoomData", true)
                            model.restoreNotesFrom(uri)
                        } else {
                            // Legacy notes are copied into Room before the restore runs.
                            val roomNotes = ArrayList<CalendarNotesRoom>()
                            for (notes in allNotes) {
                                val room = CalendarNotesRoom()
                                // Each legacy note must have a uuid, because the !! throws before
                                // any restore starts. Missing note text becomes an empty string.
                                room.id = notes.uuid!!
                                room.notes = notes.notes.orEmpty()
                                roomNotes.add(room)
                            }
                            // Migration and restore go to the view model as one call, with the
                            // converted rows and the chosen Uri.
                            model.migrateNotesAndRestoreFrom(roomNotes, uri)
                        }
                    } else {
                        mainViewModel.restoreNotesFrom(uri)
                    }
                }
            }
        }

    /**
     * Handles the document picked in restoreBirthdays. Cancelled results do nothing, and
     * onBirthdaysRestoreSuccess is the method here that hides the loading indicator shown below.
     */
    val birthdaysRestoreLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val uri = result.data?.data
                if (uri != null) {
                    showLoading()
                    mainViewModel.restoreBirthdaysFrom(uri)
                }
            }
        }

    /**
     * Launches the companion app when the package manager returns a launch intent for it. When it
     * returns null, because the app isn't installed or isn't visible to this one, the app's store
     * listing opens instead.
     */
    override fun openChineseLunarCalendarApp() {
        val launchIntent = packageManager.getLaunchIntentForPackage("com.velrobex.chineselunarcalendar")
        if (launchIntent != null) {
            startActivity(launchIntent)
        } else {
            AppLinks.openPlayStoreListing(this, "com.velrobex.chineselunarcalendar")
        }
    }

    override fun openDiscoveryDetails(discoverySimplified: DiscoverySimplified) {
        DiscoveryDetailsActivity.start(this, discoverySimplified, null)
    }

    /**
     * When sign-in is needed, the action is stored and the sign-in flow starts, and
     * onSignInSuccess runs the action later. Otherwise the action runs at once. If the action is
     * null and sign-in is needed, onSignInSuccess sets signInCompleted instead.
     */
    override fun runWithSignIn(action: (() -> Unit)?) {
        if (loginViewModel.isSignInNeeded()) {
            pendingSignInAction = action
            loginViewModel.signIn(this)
        } else action?.invoke()
    }

    /**
     * The navigator's navController can be null, and then the request is only logged.
     * launchSingleTop keeps repeated taps from stacking a second settings destination on top of
     * the first.
     */
    override fun openCalendarSettings() {
        logEvent("Settings", "Calendar Settings")
        val navController = navControllerNavigator.navController
        if (navController != null) {
            navController.navigate(Screen.CalendarSettings.route) { launchSingleTop = true }
        } else {
            AppLogger.d("Fail to navigate to Calendar Settings Screen because navController is NULL")
        }
    }

    override fun openNotificationSettings() {
        logEvent("Settings", "Notification Settings")
        PermissionDialogs.openNotificationSettings(this)
    }

    /**
     * Skipped while the activity is finishing so no dialog is attached to a closing window. The
     * positive action recreates the activity, and no negative button text is given.
     */
    override fun onRemoveAdsPurchased() {
        if (isFinishing) return
        showDialog(
            UiText.StringResource(R.string.remove_ads_thank_you_title),
            UiText.StringResource(R.string.remove_ads_thank_you_message),
            UiText.StringResource(android.R.string.ok),
            null,
            { recreate() },
            {}
        )
    }

    override fun openPrivacyPolicy() {
        logEvent("Settings", "Pressed Privacy Policy")
        AppLinks.openPrivacyPolicy(this)
    }

    override fun openReminderSettings() {
        AnalyticsHelper.logEvent(this, "Settings", "Reminder Settings")
        val navController = navControllerNavigator.navController
        if (navController != null) {
            navController.navigate(Screen.ReminderSettings.route) { launchSingleTop = true }
        } else {
            AppLogger.d("Fail to navigate to Reminder Settings Screen because navController is NULL")
        }
    }

    /**
     * Builds the route Notes/<year>/<dateKey>, with the year taken from the note's own calendar; a
     * note in year Y goes to the Notes route followed by /Y/ and its dateKey.
     */
    override fun openNotes(note: CalendarNotes2) {
        val navController = navControllerNavigator.navController
        if (navController != null) {
            navController.navigate("${Screen.Notes.route}/${note.calendar.get(Calendar.YEAR)}/${note.dateKey}") { launchSingleTop = true }
        } else {
            AppLogger.d("Fail to navigate to Notes Screen ${note.dateKey} because navController is NULL")
        }
    }

    /**
     * Delegates to showDialog with the same arguments in the same order; a null negative callback
     * is passed through unchanged.
     */
    override fun showConfirmDialog(
        title: UiText,
        message: UiText,
        positiveButtonText: UiText,
        negativeButtonText: UiText,
        positiveButtonClicked: () -> Unit,
        negativeButtonClicked: (() -> Unit)?,
    ) = showDialog(title, message, positiveButtonText, negativeButtonText, positiveButtonClicked, negativeButtonClicked)

    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    override fun showMessage(messageId: Int) = showToast(messageId)

    /**
     * Shows the rating dialog unconditionally, unlike showRatingDialogIfNeeded, which applies the
     * launch-count and time checks first. The listener behaves the same in both: a feedback
     * request opens FeedbackHelper's dialog, the market choice opens the store, and No or Cancel
     * are only logged.
     */
    override fun rateApp() {
        RatingDialog(dialogContext, RatingConfig(5, object : RatingDialogListener {
            override fun onShowFeedbackDialog(rating: Int) {
                AppLogger.d("onShowFeedbackDialog")
                val feedbackText = "Rated $rating stars. Requesting for feedback."
                AnalyticsHelper.logEvent(this@Main2Activity, "Rating", feedbackText)
                // The mail service values all come from string resources, and the sender display
                // name is the app name followed by " User"; the star rating and feedbackListener
                // go along with them.
                FeedbackHelper.showRatingFeedbackDialog(dialogContext,
                    getString(R.string.sparkpost_api_key),
                    getString(R.string.sparkpost_sender_email),
                    getString(R.string.app_name) + " User",
                    getString(R.string.sparkpost_recipient_email),
                    rating,
                    feedbackListener)
            }

            override fun onOpenMarket(rating: Int) {
                AppLogger.d("onOpenMarket")
                RatingDialog.openMarket(dialogContext)
                val feedbackText = "Rated $rating stars. Navigating to Play Store."
                AnalyticsHelper.logEvent(this@Main2Activity, "Rating", feedbackText)
            }

            override fun onNoClicked() {
                AppLogger.d("onNoClicked")
                logEvent("Rating", "No, thanks")
            }

            override fun onCancelClicked() {
                AppLogger.d("onCancelClicked")
                logEvent("Rating", "Cancel")
            }
        })).show(dialogContext)
        // Logged after show returns, so the Settings event is recorded whatever the user picks in
        // the dialog.
        AnalyticsHelper.logEvent(this, "Settings", "Pressed Rate Us")
    }

    /**
     * OK runs SignOutAction with this activity and both callbacks. Cancel passes a null action.
     */
    override fun showSignOutPrompt(onSignOutConfirmed: SignOutConfirmedCallback, onSignedOut: SignedOutCallback) {
        showDialog(
            UiText.StringResource(R.string.account_screen_sign_out_prompt_title),
            UiText.StringResource(R.string.account_screen_sign_out_prompt_message),
            UiText.StringResource(android.R.string.ok),
            UiText.StringResource(android.R.string.cancel),
            SignOutAction(this, onSignedOut, onSignOutConfirmed),
            null
        )
    }

    override fun openDiscoveryFromList(discoverySimplified: DiscoverySimplified) {
        DiscoveryDetailsActivity.start(this, discoverySimplified, null)
    }

    override val viewModel: Main2ViewModel
        get() = mainViewModel

    /**
     * Opens at selectedDateCalendar's date and limits the range to 1 January 1938 through 31
     * December 2037. Calendar months are zero-based, so 11 is December and 0 is January.
     * GoToDateSetListener receives the chosen date together with this activity and the locale.
     */
    override fun showGoToDatePicker(firstDayOfWeek: Int, locale: Locale) {
        val datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(GoToDateSetListener(this, locale),
            selectedDateCalendar.get(Calendar.YEAR),
            selectedDateCalendar.get(Calendar.MONTH),
            selectedDateCalendar.get(Calendar.DAY_OF_MONTH))
        // Only year, month and day are set on these two calendars, so both keep the current time
        // of day.
        val maxCal = Calendar.getInstance()
        maxCal.set(2037, 11, 31)
        val minCal = Calendar.getInstance()
        minCal.set(1938, 0, 1)
        datePickerDialog.setMaxDate(maxCal)
        datePickerDialog.setMinDate(minCal)
        datePickerDialog.setVersion(com.wdullaer.materialdatetimepicker.date.DatePickerDialog.Version.VERSION_1)
        datePickerDialog.setThemeDark(ThemeUtils.isDarkTheme(mainViewModel.dataManager.getThemeSelection()))
        datePickerDialog.setFirstDayOfWeek(firstDayOfWeek)
        datePickerDialog.show(supportFragmentManager, "datePickerDialog")
        // Set to true once the dialog has been shown.
        isDatePickerRequested = true
    }

    /**
     * On API 33 and above, the runtime notification permission is requested with one rationale.
     * Below 33 there is no runtime request. Notifications count as enabled when the API level is
     * below 24 or when NotificationManager reports them enabled, and then the grant path runs.
     * Otherwise onDismissed opens the system notification settings. Example: API 30 with
     * notifications off leads to onDismissed and the settings page.
     */
    override fun requestNotificationPermission() {
        val callback = object : PermissionDialogs.PermissionCallback {
            override fun onDismissed() {
                // On API 33 and above, a dismissal leaves the user where they are. The settings
                // page opens only on older releases.
                if (Build.VERSION.SDK_INT < 33) {
                    PermissionDialogs.openNotificationSettings(this@Main2Activity)
                }
            }

            override fun onGranted() {
                // Only a grant reaches the view model; a dismissal never does.
                mainViewModel.onNotificationPermissionGranted()
            }
        }
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 33) {
            val rationales = ArrayList<Int>()
            rationales.add(R.string.ncutils_permission_rationale_feature_receive_notifications)
            PermissionDialogs.requestPermissions(this, callback, rationales, "android.permission.POST_NOTIFICATIONS")
        } else if (!(sdkInt >= 24 && !(getSystemService("notification") as NotificationManager).areNotificationsEnabled())) {
            callback.onGranted()
        } else {
            callback.onDismissed()
        }
    }

    /**
     * The picker accepts any MIME type; restoreNotesLauncher handles the result.
     */
    override fun restoreNotes() {
        AnalyticsHelper.logEvent(this, "Settings", "Pressed Restore Notes")
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = "*/*"
        }
        restoreNotesLauncher.launch(intent)
    }

    /**
     * Opens the event in the device calendar app through its CalendarContract event Uri, with the
     * begin and end times as extras. NEW_TASK starts that app outside this activity's task. If no
     * app can view the Uri, a toast is shown.
     */
    override fun openCalendarEvent(ncCalendarEvent: NcCalendarEvent) {
        try {
            // The flag is set only after startActivity, so it stays unset when no calendar app is
            // found.
            val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, ncCalendarEvent.eventId)
            val intent = Intent(Intent.ACTION_VIEW).setData(uri)
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, ncCalendarEvent.beginTime)
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, ncCalendarEvent.endTime)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            mainViewModel.isReturningFromCalendarApp = true
        } catch (e: ActivityNotFoundException) {
            showToast(R.string.calendar_app_missing)
        }
    }

    /**
     * The subject becomes "<app name> v<versionName> - <contact us text>", e.g. app name A and
     * version 3.1 give "A v3.1 - " followed by the contact_us string. If the package lookup fails,
     * the subject stays just the app name and the email still opens.
     */
    override fun contactUs() {
        AnalyticsHelper.logEvent(this, "Settings", "Pressed Contact Us")
        var subject = getString(R.string.app_name)
        try {
            subject = subject + " v" + dialogContext.packageManager.getPackageInfo(dialogContext.packageName, 0).versionName + " - " + dialogContext.getString(
                R.string.contact_us)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        MailUtils.composeContactEmail(dialogContext, subject)
    }

    /**
     * Below API 23 permissions are granted at install, so the status stays 1. Otherwise the loop
     * stops at the first permission that is denied with no rationale to show, and a denial that
     * has a rationale sets 2 and keeps checking. shouldShowRequestPermissionRationale is also
     * false for a permission never asked for, so that case sets 3 as well. Only status 1 counts as
     * granted. Example: READ granted and WRITE denied with a rationale give 2, reported as false.
     */
    override fun checkCalendarPermission() {
        val model = mainViewModel
        val permissions = arrayOf("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")
        // 1: granted, 2: denied but may ask again, 3: permanently denied
        var status = 1
        if (Build.VERSION.SDK_INT >= 23) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        status = 3
                        break
                    }
                    status = 2
                }
            }
        }
        val isGranted = status == 1
        model.updateCalendarPermissionGranted(isGranted)
        // The checked flag is updated after the granted value, so anything collecting it sees the
        // new grant state already stored.
        model.calendarPermissionChecked.update { true }
    }

    override fun restoreBirthdays() {
        AnalyticsHelper.logEvent(this, "Settings", "Pressed Restore Birthdays")
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = "*/*"
        }
        birthdaysRestoreLauncher.launch(intent)
    }

    override fun openMoreApps() {
        logEvent("Settings", "Pressed More Apps")
        startActivity(Intent(dialogContext, PromoAppActivity::class.java))
    }

    override fun openDiscoveryCategory(category: Category) {
        DiscoveryListActivity.start(this, category)
    }

    /**
     * The suggested name carries a timestamp to the second, formatted
     * birthdays_backup_yyyy_MM_dd_HH_mm_ss.rtf in the default locale and time zone, so successive
     * backups get distinct names.
     */
    override fun backupBirthdays() {
        AnalyticsHelper.logEvent(this, "Settings", "Pressed Backup Birthdays")
        val date = Date()
        birthdaysBackupLauncher.launch("birthdays_backup_" + SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(date) + ".rtf")
    }

    override fun openGame2048() {
        startActivity(Intent(this, Play2048Activity::class.java))
    }

    /**
     * Converts between java.time's 1-based months and the picker's 0-based months in both
     * directions: a default in March (monthValue 3) opens the picker at month 2, and a pick of
     * month 2 comes back as March.
     */
    override fun showDatePicker(locale: Locale,
                                firstDayOfWeek: Int,
                                defaultValue: LocalDate,
                                minValue: LocalDate,
                                maxValue: LocalDate,
                                onDateSelected: (LocalDate) -> Unit) {
        val datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
            { _, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                onDateSelected(LocalDate.of(year, monthOfYear + 1, dayOfMonth))
            },
            defaultValue.year, defaultValue.monthValue - 1, defaultValue.dayOfMonth)
        datePickerDialog.setMaxDate(CalendarDateUtils.toCalendar(maxValue))
        datePickerDialog.setMinDate(CalendarDateUtils.toCalendar(minValue))
        datePickerDialog.setVersion(com.wdullaer.materialdatetimepicker.date.DatePickerDialog.Version.VERSION_1)
        datePickerDialog.setThemeDark(ThemeUtils.isDarkTheme(mainViewModel.dataManager.getThemeSelection()))
        datePickerDialog.setFirstDayOfWeek(firstDayOfWeek)
        datePickerDialog.show(supportFragmentManager, "datePickerDialog")
    }

    /**
     * Ends the restore started in restoreNotesLauncher: it hides the loading indicator shown there
     * and reports success.
     */
    override fun onNotesRestoreSuccess() {
        logEvent("Calendar Notes", "Calendar Notes - Restore Success")
        hideLoading()
        showMessage(
            getString(R.string.settings_screen_notes_restore),
            getString(R.string.settings_screen_notes_restore_success)
        )
    }

    override fun getBannerAdUnitId(): String {
        return getString(R.string.home_banner_ad_unit_id)
    }

    /**
     * Signed-in users go straight to the account screen. Everyone else goes to login with request
     * code 5571, which onActivityResult answers with a refresh of the login state.
     */
    override fun openAccount() {
        if (isSignedIn(dialogContext)) {
            startActivity(Intent(this, AccountActivity::class.java))
        } else {
            startActivityForResult(Intent(this, LoginActivity::class.java), 5571)
        }
    }

    override fun getExitInterstitialAdUnitId(): String {
        return getString(R.string.exit_interstitial_ad_unit_id)
    }

    /**
     * Passes today's date as a yyyyMMdd key in the "date" extra, the same key that onAlmanacClick
     * in MainContent uses for a chosen cell.
     */
    override fun openAlmanac() {
        val time = Calendar.getInstance().time
        val dateKey = SimpleDateFormat("yyyyMMdd").format(time)
        val intent = Intent(this, AlmanacActivity::class.java)
        intent.putExtra("date", dateKey)
        startActivity(intent)
    }

    override fun showDiscover() {
        navControllerNavigator.openDiscover(null)
    }

    /**
     * Runs and then clears the action that runWithSignIn deferred. With no deferred action, it
     * sets signInCompleted instead, which is how a plain signIn() reports completion.
     */
    override fun onSignInSuccess() {
        val action = pendingSignInAction
        if (action != null) {
            action.invoke()
            pendingSignInAction = null
        } else {
            mainViewModel.signInCompleted.value = true
        }
    }

    override fun openTermsOfUse() {
        logEvent("Settings", "Pressed Terms Of Use")
        AppLinks.openTermsOfUse(this)
    }

    /**
     * The share text is the share_message format string filled with the dynamic_link string;
     * createChooser makes the system chooser appear every time instead of reusing a default app.
     */
    override fun shareApp() {
        logEvent("Settings", "Pressed Share")
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message, getString(R.string.dynamic_link)))
        dialogContext.startActivity(Intent.createChooser(intent, getString(R.string.share_dialog_title)))
    }

    /**
     * Does nothing when removeAdsProductId is null.
     */
    override fun restorePurchase(listener: RestorePurchaseListener) {
        AnalyticsHelper.logEvent(this, "In App Purchase", "Restore Purchase Button Clicked")
        val productId = removeAdsProductId
        if (productId != null) {
            IapHelper.getInstance().restorePurchases(this, productId, listener, true)
        }
    }

    /**
     * Prefers an external app for the landing page. When resolveActivity finds none for the
     * ACTION_VIEW intent, the page loads in WebViewActivity, which gets the address through the
     * "urlKey" extra.
     */
    override fun openAppWebsite() {
        val website = getString(R.string.app_landing_page_website)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(website))
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            val webViewIntent = Intent(this, WebViewActivity::class.java)
            webViewIntent.putExtra("urlKey", website)
            startActivity(webViewIntent)
        }
    }

    /**
     * Copies the theme_selections array into CharSequences for AlertDialog.setItems.
     * ThemeClickListener receives the same array, this activity and the callback, so the tapped
     * index refers to the same entries that are shown.
     */
    override fun showThemePicker(onThemeSelected: ThemeSelectedCallback) {
        val items = resources.getStringArray(R.array.theme_selections)
        val itemList = ArrayList<CharSequence>(items.size)
        for (item in items) {
            itemList.add(item)
        }
        val charList = itemList.toTypedArray()
        val builder = AlertDialog.Builder(dialogContext)
        builder.setTitle(R.string.select_theme)
        builder.setItems(charList, ThemeClickListener(charList, this, onThemeSelected))
        builder.create().show()
    }

    /**
     * Pushes the new user into Compose state and the view model first, so the UI updates even for
     * null. For a signed-in user it then starts the notes and birthdays sync and, when a push
     * token is stored, does the last-login lookup.
     */
    override fun onUserChanged(user: YunoUser?) {
        userState.value = user
        mainViewModel.setUser(user)
        mainViewModel.updateDrawerHeader(user)
        if (user != null) {
            mainViewModel.syncNotesAndBirthdays()
            val fcmToken = PreferenceUtils.getString(this, "fcmTokenKey")
            if (!TextUtils.isEmpty(fcmToken)) {
                // The stored token is set on the user object before it is handed to the listener
                // below.
                user.pushNotificationDeviceId = fcmToken
                val context = dialogContext
                // The keys come from user.lastLogin in the default time zone: a last login at
                // 14:xx on day D gives the hourKey D_14 in yyyyMMdd_HH form, the four-digit year
                // as yearKey, and D in yyyyMMdd form as dayKey.
                val hourFormat: DateFormat = SimpleDateFormat("yyyyMMdd_HH")
                val dayFormat: DateFormat = SimpleDateFormat("yyyyMMdd")
                val lastLogin = Calendar.getInstance()
                lastLogin.timeInMillis = user.lastLogin
                val hourKey = hourFormat.format(lastLogin.time)
                val yearKey = lastLogin.get(Calendar.YEAR).toString()
                val dayKey = dayFormat.format(lastLogin.time)
                try {
                    // addListenerForSingleValueEvent reads the user's last-login node once and
                    // then detaches; LastLoginValueListener receives the three keys, the context
                    // and the user.
                    FirebaseDatabase.getInstance().getReference(context.getString(R.string.users_node))
                        .child(context.getString(R.string.users_last_login_node_main))
                        .child(user.id).addListenerForSingleValueEvent(LastLoginValueListener(hourKey, context, yearKey, dayKey, user))
                } catch (e: NullPointerException) {
                    // A NullPointerException from this chain is printed and the last-login lookup
                    // is skipped, and the rest of onUserChanged still runs.
                    e.printStackTrace()
                }
            }
            // The birthday is only logged here and is not stored.
            if (!TextUtils.isEmpty(user.birthday)) {
                AppLogger.d("Birthday from Google: ${user.birthday}")
            }
        }
    }

    /**
     * Location permission is requested first. On grant, AzanDialogFragment is shown unless a
     * fragment with the same tag is still attached, so repeated taps don't stack dialogs. The
     * shown fragment, or null, goes into azanDialogFragment for onActivityResult.
     */
    override fun showAzanDialog() {
        PermissionDialogs.requestLocationPermissions(this, object : PermissionDialogs.PermissionCallback {
            override fun onDismissed() {
                AppLogger.d("Azan Location onPermissionDenied")
            }

            override fun onGranted() {
                val fm = supportFragmentManager
                var dialogFragment: AzanDialogFragment?
                try {
                    val ft = fm.beginTransaction()
                    if (fm.findFragmentByTag("AzanDialogFragment") == null) {
                        ft.addToBackStack(null)
                        dialogFragment = AzanDialogFragment()
                        dialogFragment.arguments = Bundle()
                        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CalendarCellDetailsDialog)
                        dialogFragment.show(ft, "AzanDialogFragment")
                    } else {
                        AppLogger.d("Not showing DialogFragment because previous fragment is not dismissed.")
                        dialogFragment = null
                    }
                } catch (exception: IllegalStateException) {
                    // Showing after the fragment manager has saved state throws
                    // IllegalStateException. The exception is printed and no dialog is recorded.
                    exception.printStackTrace()
                    dialogFragment = null
                }
                azanDialogFragment = dialogFragment
            }
        })
    }

    /**
     * Builds the main nav host and supplies the click handlers that need the activity. It also
     * attaches the view model to the lifecycle as an observer while this composable is in
     * composition.
     */
    @OptIn(androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi::class)
    @Composable
    fun MainContent(viewModel: Main2ViewModel) {
        val isExpandedWidth = calculateWindowSizeClass(this).widthSizeClass == androidx.compose.material3.windowsizeclass.WindowWidthSizeClass.Expanded
        // remember returns the same MutableState across recompositions, and reading user.value
        // below subscribes this composable to every onUserChanged update.
        val user = remember { userState }
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner: if the owner changes, the view model is removed from the
        // old lifecycle before it is added to the new one, so it is never observed twice.
        DisposableEffect(lifecycleOwner) {
            lifecycleOwner.lifecycle.addObserver(viewModel)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(viewModel)
            }
        }
        // Assigned during composition, so the activity's navigation methods can read
        // navControllerNavigator only after the first composition has run; onCreate's delayed
        // calendar-cell handling waits for this.
        navControllerNavigator = viewModel.navControllerNavigator
        MainNavHost(mainViewModel = viewModel,
            accountSettingsPreferencesDataStore = settingsDataStore,
            reminderUserPreferencesDataStore = reminderDataStore,
            isLoading = viewModel.loadingState.loadingVisibility.value,
            onPrintBannerClick = {
                val websiteString = getString(R.string.app_print_website)
                val websiteIntent = Intent(Intent.ACTION_VIEW, Uri.parse(websiteString))

                if (websiteIntent.resolveActivity(packageManager) != null) {
                    // Same browser-or-WebView fallback as openAppWebsite, here for the print
                    // website.
                    startActivity(websiteIntent)
                } else {
                    val webViewActivityIntent = Intent(this, WebViewActivity::class.java)
                    webViewActivityIntent.putExtra("urlKey", websiteString)
                    startActivity(webViewActivityIntent)
                }
            },
            onReminderSettingsClick = {
                AnalyticsHelper.logEvent(this, "Calendar Cell Details Dialog", "Pressed Reminder Settings")
                val navController = navControllerNavigator.navController
                if (navController != null) {
                    // Same navigation as openReminderSettings, but the event is logged under the
                    // calendar cell dialog category.
                    navController.navigate(Screen.ReminderSettings.route) { launchSingleTop = true }
                } else {
                    AppLogger.d("Fail to navigate to Reminder Settings Screen because navController is NULL")
                }
            },
            onBirthdayClick = {},
            onAlmanacClick = { dateKey: String ->
                AnalyticsHelper.logEvent(this, "Calendar Cell Details Dialog", "Pressed Almanac")
                val intent = Intent(this, AlmanacActivity::class.java)
                intent.putExtra("date", dateKey)
                startActivity(intent)
            },
            onEventClick = { yunoEvent ->
                try {
                    // Same flow as openCalendarEvent, but the event comes wrapped in yunoEvent and
                    // the missing-app toast goes through ToastUtils.
                    val uri: Uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, yunoEvent.calendarEvent.eventId)
                    val intent = Intent(Intent.ACTION_VIEW)
                        .setData(uri)
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, yunoEvent.calendarEvent.beginTime)
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, yunoEvent.calendarEvent.endTime)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    viewModel.isReturningFromCalendarApp = true
                } catch (e: ActivityNotFoundException) {
                    ToastUtils.showToast(R.string.calendar_app_missing, this)
                }
            },
            onMoreInfoClicked = { moreInfo: MoreInfo, languageCode: String ->
                val title = when {
                    // Codes are matched by prefix, so zh_cn and zh_tw both get titleZh, and any
                    // other language gets titleEn. A null localized title falls back to titleEn in
                    // the dialog below.
                    languageCode.startsWith("ms") -> moreInfo.titleMs
                    languageCode.startsWith("zh") -> moreInfo.titleZh
                    languageCode.startsWith("fr") -> moreInfo.titleFr
                    else -> moreInfo.titleEn
                }

                AnalyticsHelper.logEvent(this, "More Info Pressed", moreInfo.titleEn)
                if (moreInfo.type == null) {
                    // With no type there is nothing to open, so a not-available message is shown
                    // under the localized title.
                    showInfoDialog(UiText.DynamicString(title ?: moreInfo.titleEn), UiText.StringResource(R.string.more_info_not_available_message))
                } else {
                    when (moreInfo.type) {
                        "pdf" -> {
                            // PDF links are wrapped in an embedded document-viewer address and
                            // handed to whatever app handles ACTION_VIEW.
                            val urlString = "https://docs.google.com/gview?embedded=true&url=" + moreInfo.link
                            val webIntent: Intent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(urlString)
                            }
                            startActivity(webIntent)
                        }
                        "resourceId" -> {
                            // link names a drawable resource. getIdentifier returns 0 when no
                            // drawable has that name, and then 0 is what FullScreenImageActivity
                            // receives.
                            val imageId = resources.getIdentifier(moreInfo.link, "drawable", packageName)
                            val intent = Intent(this, FullScreenImageActivity::class.java)
                            intent.putExtra("imageResId", imageId)
                            startActivity(intent)
                        }
                        "imageUrl" -> {
                            val intent = Intent(this, FullScreenImageActivity::class.java)
                            intent.putExtra("imageUrl", moreInfo.link)
                            startActivity(intent)
                        }
                        "web" -> {
                            // "web" opens inside the app through InAppBrowser, while "webExternal"
                            // below hands the link to an outside app. A type value that matches no
                            // branch does nothing.
                            InAppBrowser(this).open(moreInfo.link)
                        }
                        "webExternal" -> {
                            val webIntent: Intent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(moreInfo.link)
                            }
                            startActivity(webIntent)
                        }
                    }
                }
            },
            onFindFlightClick = { dateKey: String ->
                AnalyticsHelper.logEvent(this, "Calendar Cell Details Dialog", "Pressed Find Flights")
                val modeIntent = Intent(this, FlightSearchActivity::class.java)
                modeIntent.putExtra("DEPARTURE_DATE_KEY", dateKey)
                modeIntent.putExtra("IS_FROM_INTERACTIVE_CALENDAR_SCREEN", true)
                startActivity(modeIntent)
            },
            onAddCalendarEventClick = { dateKey: String ->
                PermissionDialogs.requestCalendarPermission(this, AddEventPermissionCallback(this, dateKey))
            },
            onRequestCalendarPermissionClick = {
                PermissionDialogs.requestCalendarPermission(dialogContext, LoadCalendarEventsCallback(viewModel))
            },
            onRegionTextClicked = { showRegionPicker(it) },
            windowSizeClass = calculateWindowSizeClass(this),
            user = user.value,
            finishActivity = {
                finish()
            }
        )
    }

    /**
     * Skipped while finishing, like the other purchase callbacks. Shows the restore result with an
     * OK button.
     */
    override fun onRestorePurchaseSuccess() {
        if (isFinishing) return
        showDialog(
            UiText.StringResource(R.string.restore_purchase_title),
            UiText.StringResource(R.string.restore_purchase_success),
            UiText.StringResource(android.R.string.ok),
            null,
            {},
            { recreate() }
        )
    }

    /**
     * OK runs DeleteAccountAction with this activity and the callback. Cancel passes a null
     * action.
     */
    override fun showDeleteAccountPrompt(onDeleteAccount: DeleteAccountCallback) {
        showDialog(
            UiText.StringResource(R.string.account_delete_request_title),
            UiText.StringResource(R.string.account_delete_request_message),
            UiText.StringResource(android.R.string.ok),
            UiText.StringResource(android.R.string.cancel),
            DeleteAccountAction(this, onDeleteAccount),
            null
        )
    }

    /**
     * Passes the week-start setting in the "firstDayOfWeek" extra so the calculator's calendars
     * match the main calendar.
     */
    override fun openDurationCalculator(firstDayOfWeek: Int) {
        val intent = Intent(this, CalculateDurationActivity::class.java)
        intent.putExtra("firstDayOfWeek", firstDayOfWeek)
        startActivity(intent)
    }

    /**
     * The month is passed through unchanged. onActivityResult adds 1 to Calendar's 0-based month
     * before it calls the same navigator method, so this method takes 1-based months.
     */
    override fun goToDate(year: Int, month: Int, day: Int) {
        navControllerNavigator.navigateToDate(year, month, day)
    }

    override fun openReferral() {
        startActivity(Intent(this, ReferralActivity::class.java))
    }

    /**
     * The discovery is serialized to JSON with Gson under FEATURED_DISCOVERY_KEY. SINGLE_TOP
     * reuses DiscoveryListActivity if it is already on top instead of stacking a second one.
     */
    override fun openFeaturedDiscovery(featuredDiscovery: FeaturedDiscovery) {
        val intent = Intent(this, DiscoveryListActivity::class.java)
        val json = Gson().toJson(featuredDiscovery)
        intent.putExtra("FEATURED_DISCOVERY_KEY", json)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    /**
     * Acts only when both title and body are non-blank. With neither image nor website URL, a
     * plain message is shown. Otherwise NotificationDialogFragment is shown, unless one tagged
     * NotificationDFrgmt is still attached. Returns true when it acted, and onCreate then skips
     * the calendar-cell extra.
     */
    fun handleNotificationExtras(bundle: Bundle?): Boolean {
        val title = bundle?.getString("title")
        val body = bundle?.getString("body")
        val imageUrl = bundle?.getString("imageUrl")
        val websiteUrl = bundle?.getString("websiteUrl")
        if (!title.isNullOrBlank() && !body.isNullOrBlank()) {
            if (imageUrl.isNullOrBlank() && websiteUrl.isNullOrBlank()) {
                showDefaultNotificationMessage(title, body, null)
            } else {
                val fm = supportFragmentManager
                try {
                    val ft = fm.beginTransaction()
                    if (fm.findFragmentByTag("NotificationDFrgmt") == null) {
                        ft.addToBackStack(null)
                        NotificationDialogFragment.newInstance(title, body, imageUrl, websiteUrl) {}
                            .show(ft, "NotificationDFrgmt")
                    }
                } catch (e: IllegalStateException) {
                    // Showing after state is saved throws IllegalStateException, which is printed;
                    // the extras are still removed and true is still returned.
                    e.printStackTrace()
                }
            }
            // The keys are removed from the activity's current intent, not from the bundle
            // argument, so a recreate that reads the same intent finds no message left to show.
            intent.removeExtra("title")
            intent.removeExtra("body")
            intent.removeExtra("imageUrl")
            intent.removeExtra("websiteUrl")
            return true
        }
        return false
    }

    /**
     * Opens the calendar app's insert screen prefilled as an all-day event; "allDay" and
     * "beginTime" are the CalendarContract extra keys. The begin time is 00:00 UTC on the holiday:
     * year, month (1-based for LocalDate) and day are turned into epoch millis at that instant. A
     * null title becomes an empty string.
     */
    override fun addHolidayToCalendar(festDayItem: FestDayItem) {
        try {
            val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra("allDay", true)
                .putExtra("beginTime",
                    LocalDate.of(festDayItem.year, festDayItem.month, festDayItem.day)
                        .atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli())
                .putExtra("title", festDayItem.title?.asString(this) ?: "")
            startActivity(intent)
            mainViewModel.isReturningFromCalendarApp = true
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast(R.string.calendar_app_missing, this)
        }
    }

    /**
     * Reads the VIEW_CALENDAR_CELL date key and, when it is present, removes it from the given
     * intent and shows that cell. Coming from onNewIntent, the nav host already exists, so the
     * cell is shown at once; coming from onCreate, it waits a second first. A key that
     * parseDateKey can't parse gives null, and nothing is shown.
     */
    fun handleViewCalendarCellIntent(intent: Intent?, isNewIntent: Boolean) {
        val viewCalendarCell = intent?.extras?.getString("VIEW_CALENDAR_CELL")
        if (isNewIntent) {
            AppLogger.d("onNewIntent viewCalendarCell: $viewCalendarCell")
        } else AppLogger.d("onCreate viewCalendarCell: $viewCalendarCell")
        if (!viewCalendarCell.isNullOrBlank()) {
            intent?.removeExtra("VIEW_CALENDAR_CELL")
            if (isNewIntent) {
                CalendarDateUtils.parseDateKey(viewCalendarCell)?.let { calendar ->
                    navControllerNavigator.showCalendarCell(calendar)
                }
            } else {
                // Gives the navigation host time to be created after onCreate.
                MainScope().launch {
                    // MainScope dispatches on the main thread, so the navigator is called on the
                    // UI thread once the delay ends.
                    delay(1000L)
                    CalendarDateUtils.parseDateKey(viewCalendarCell)?.let { calendar ->
                        navControllerNavigator.showCalendarCell(calendar)
                    }
                }
            }
        }
    }

    /**
     * The list comes from array_regions_include_all. RegionClickListener receives this activity
     * and the region currently shown.
     */
    override fun showRegionPicker(currentRegionToShow: Region) {
        val items = resources.getStringArray(R.array.array_regions_include_all)
        val itemList = ArrayList<CharSequence>(items.size)
        for (item in items) {
            itemList.add(item)
        }
        val charList = itemList.toTypedArray()
        val builder = AlertDialog.Builder(dialogContext)
        builder.setTitle(R.string.select_region)
        builder.setItems(charList, RegionClickListener(this, currentRegionToShow))
        builder.create().show()
    }

    /**
     * Skipped once the fragment manager has saved state, since showing a fragment then would
     * throw. In that case the callback never fires.
     */
    override fun showBirthdayPicker(firstDayOfWeek: Int, onBirthdaySelected: BirthdaySelectedCallback) {
        AnalyticsHelper.logEvent(this, "Settings", "Birthday Button Clicked")
        if (!supportFragmentManager.isStateSaved) {
            BirthdayPickerDialog.show(dialogContext, supportFragmentManager, firstDayOfWeek,
                ThemeUtils.isDarkTheme(mainViewModel.dataManager.getThemeSelection()),
                BirthdaySetListener(onBirthdaySelected, this))
        }
    }

    /**
     * Uses the same mail settings from string resources as the rating feedback path, plus an empty
     * string and the nc_utils_feedback resource, with feedbackListener for the outcome.
     */
    override fun sendFeedback() {
        AnalyticsHelper.logEvent(this, "Settings", "Pressed Feedback")
        FeedbackHelper.showFeedbackDialog(dialogContext,
            getString(R.string.sparkpost_api_key),
            getString(R.string.sparkpost_sender_email),
            getString(R.string.app_name) + " User",
            getString(R.string.sparkpost_recipient_email),
            "",
            R.string.nc_utils_feedback, feedbackListener)
    }

    /**
     * Builds the same rating dialog and listener as rateApp, but shows it only when the checks
     * below pass.
     */
    override fun showRatingDialogIfNeeded() {
        val ratingDialog = RatingDialog(this, RatingConfig(5, object : RatingDialogListener {
            override fun onShowFeedbackDialog(rating: Int) {
                AppLogger.d("onShowFeedbackDialog")
                val feedbackText = "Rated $rating stars. Requesting for feedback."
                AnalyticsHelper.logEvent(this@Main2Activity, "Rating", feedbackText)
                val context = this@Main2Activity
                FeedbackHelper.showRatingFeedbackDialog(context,
                    context.getString(R.string.sparkpost_api_key),
                    getString(R.string.sparkpost_sender_email),
                    getString(R.string.app_name) + " User",
                    getString(R.string.sparkpost_recipient_email),
                    rating,
                    feedbackListener)
            }

            override fun onOpenMarket(rating: Int) {
                AppLogger.d("onOpenMarket")
                RatingDialog.openMarket(this@Main2Activity)
                val feedbackText = "Rated $rating stars. Navigating to Play Store."
                AnalyticsHelper.logEvent(this@Main2Activity, "Rating", feedbackText)
            }

            override fun onNoClicked() {
                AppLogger.d("onNoClicked")
                logEvent("Rating", "No, thanks")
            }

            override fun onCancelClicked() {
                AppLogger.d("onCancelClicked")
                logEvent("Rating", "Cancel")
            }
        }))
        // Shown after 8 launches, or once 5 days have passed since install and since the last postponement.
        val shouldShow = if (!ratingDialog.isOptedOut) {
            // 432000 seconds is 5 days. Example: with 3 launches, an install 6 days ago and a
            // postponement 2 days ago, the second test fails and nothing is shown. From 8 launches
            // on, both time tests are skipped.
            if (ratingDialog.launchCount < 8) {
                val minimumMillis = 432000 * 1000L
                !(Date().time - ratingDialog.installDate.time < minimumMillis
                        || Date().time - ratingDialog.remindLaterDate.time < minimumMillis)
            } else {
                true
            }
        } else {
            false
        }
        // An opted-out dialog is never shown from here, whatever the launch count.
        if (shouldShow) {
            ratingDialog.show(ratingDialog.context)
        }
    }

    /**
     * Uses the remote image URL when it is non-empty and the bundled drawable resource otherwise.
     * A null title leaves the gallery caption empty.
     */
    override fun openFestDayImage(festDayItem: FestDayItem) {
        val hasImageUrl = festDayItem.imageUrl.length > 0
        var title = ""
        if (hasImageUrl) {
            festDayItem.title?.asString(this)?.let { title = it }
            PhotoViewPagerActivity.startWithItem(this, GalleryItem(title, festDayItem.imageUrl))
        } else {
            festDayItem.title?.asString(this)?.let { title = it }
            PhotoViewPagerActivity.startWithItem(this, GalleryItem(title, festDayItem.imageResId))
        }
    }

    /**
     * OK opens the vendor page in an external app, which openDiscoverVendorPage also does
     * directly. Cancel passes a null action.
     */
    override fun showDiscoverVendorDialog() {
        showDialog(
            UiText.StringResource(R.string.discover_screen_title),
            UiText.StringResource(R.string.discover_vendor_text),
            UiText.StringResource(android.R.string.ok),
            UiText.StringResource(android.R.string.cancel),
            {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://discover.example/vendor"))
                startActivity(intent)
            },
            null
        )
    }

    override fun openDiscoveryList() {
        DiscoveryListActivity.start(this, null)
    }

    override fun openPlayStore() {
        val context = dialogContext
        val uri = Uri.parse("market://details?id=" + context.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // Keeps the store out of this app's back stack.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        // Without an app for the market scheme, the same listing is opened as a web page instead.
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
        }
    }

    /**
     * The check time is stored before the fetch, so it is recorded even when the check fails.
     * LatestVersionCallback receives the installed versionCode and the update callback. A failed
     * package lookup or a RemoteConfigException goes straight to onCheckFailed.
     */
    override fun checkForUpdate() {
        AnalyticsHelper.logEvent(this, "Settings", "Pressed App Version")
        showLoading()
        val context = dialogContext
        val updateCheckCallback = UpdateCheckCallback(this)
        PreferenceUtils.putLong(context, "lastCheckTime", System.currentTimeMillis())
        try {
            val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            // The literal "google" never starts with "huawei", so the key used is always
            // latest_version_number.
            val latestVerNumKey = if ("google".startsWith("huawei")) "latest_version_number_hms" else "latest_version_number"
            val versionCallback = LatestVersionCallback(updateCheckCallback, versionCode)
            val remoteConfig = RemoteConfigHolder.remoteConfig ?: throw RemoteConfigInitalisationException()
            remoteConfig.fetchValue(latestVerNumKey, versionCallback)
        } catch (e1: PackageManager.NameNotFoundException) {
            e1.printStackTrace()
            updateCheckCallback.onCheckFailed()
        } catch (e2: RemoteConfigException) {
            e2.printStackTrace()
            updateCheckCallback.onCheckFailed()
        }
    }

    /**
     * If the current destination is already a Birthdays route, it is popped inclusively before
     * navigating, so the back stack keeps one Birthdays entry. From any other screen nothing is
     * popped.
     */
    override fun openBirthdays() {
        val navigator = navControllerNavigator
        val currentRoute = navigator.navController?.currentBackStackEntry?.destination?.route
            ?.takeIf { it.startsWith(Screen.Birthdays.route) }
        val navController = navigator.navController
        if (navController != null) {
            navController.navigate(Screen.Birthdays.route) {
                if (currentRoute != null) popUpTo(currentRoute) { inclusive = true }
            }
        } else {
            AppLogger.d("Fail to navigate to Birthday Screen because navController is NULL")
        }
    }

    /**
     * Notification channels exist only from API 26, so older releases skip this. Channels are set
     * up before channel groups.
     */
    override fun setUpNotificationChannels() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannelHelper(this).setUpChannels()
            NotificationChannelHelper(this).setUpChannelGroups()
        }
    }

    override fun showCalendar() {
        navControllerNavigator.openCalendar(null)
    }

    override fun openHomeSettings() {
        logEvent("Settings", "Home Screen Settings")
        val navController = navControllerNavigator.navController
        if (navController != null) {
            navController.navigate(Screen.HomeSettings.route) { launchSingleTop = true }
        } else {
            AppLogger.d("Fail to navigate to Home Settings Screen because navController is NULL")
        }
    }

    /**
     * The NO_ANIMATION flag and the zero pending transition both suppress the opening animation.
     */
    override fun openDiscoverySearch() {
        val intent = Intent(this, DiscoverySearchActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        overridePendingTransition(0, 0)
        startActivity(intent)
    }

    /**
     * Wraps each raw string as UiText.DynamicString, in the given order, and shows the list with
     * no title.
     */
    override fun showOptionsDialog(options: List<String>, listener: OptionsDialogHelper.OnOptionSelectedListener) {
        val items = ArrayList<UiText>(options.size)
        for (option in options) {
            items.add(UiText.DynamicString(option))
        }
        showListDialog(null, items, listener)
    }

    /**
     * Same pop-inclusive rule as openBirthdays, with the current year added to the route: in year
     * Y it navigates to the Holidays route followed by /Y.
     */
    override fun openHolidays() {
        val navigator = navControllerNavigator
        val currentRoute = navigator.navController?.currentBackStackEntry?.destination?.route
            ?.takeIf { it.startsWith(Screen.Holidays.route) }
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val navController = navigator.navController
        if (navController != null) {
            navController.navigate("${Screen.Holidays.route}/$year") {
                if (currentRoute != null) popUpTo(currentRoute) { inclusive = true }
            }
        } else {
            AppLogger.d("Fail to navigate to Holiday Screen year: $year because navController is NULL")
        }
    }

    override fun openRegionAdditionalInfoPicker(info: RegionAdditionalInfo) {
        AnalyticsHelper.logEvent(this, "Action", "RegionAdditionInfo Pick")
        RegionAdditionalInfoRegionPickerActivity.start(this, info)
    }

    /**
     * yearRange holds [minYear, maxYear]. The month falls back to the current month when it is
     * outside -1..11 or equal to -1, so -1 means the current month. The year falls back to the
     * current year when it lies outside the range. Example: with a range of 1900 to 2100, month 12
     * and year 2200, the picker opens at the current month and year.
     */
    override fun showMonthYearPicker(yearRange: IntArray, languageCode: String, month: Int, year: Int,
                                     callback: Interactive2ViewModel.MonthYearSelectedCallback) {
        val picker = MonthYearPickerDialog(this)
        val listener = MonthYearSetListener(callback, picker)
        val minYear = yearRange[0]
        val maxYear = yearRange[1]
        val now = Calendar.getInstance()
        picker.currentMonth = now.get(Calendar.MONTH)
        var selectedYear = now.get(Calendar.YEAR)
        var selectedMonth = month
        var requestedYear = year
        if (selectedMonth > 11 || selectedMonth < -1) {
            selectedMonth = picker.currentMonth
        }
        if (requestedYear < minYear || requestedYear > maxYear) {
            requestedYear = selectedYear
        }
        if (selectedMonth == -1) {
            selectedMonth = picker.currentMonth
        }
        if (requestedYear != -1) {
            selectedYear = requestedYear
        }
        val builder = AlertDialog.Builder(picker.activity)
        picker.builder = builder
        val pickerView = picker.view
        builder.setView(pickerView)
        picker.monthPicker = pickerView.findViewById<View>(R.id.monthNumberPicker) as NumberPicker
        val monthCalendar = Calendar.getInstance()
        // Day 1 is set before the months are stepped, so a date such as the 31st can't roll over
        // into the next month while the names are formatted.
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1)
        // Chinese shows the month number followed by the month character; other languages use the
        // full month name in that language's locale.
        val monthFormat: DateFormat = if (languageCode.startsWith("zh")) {
            SimpleDateFormat("M\u6708", LanguageUtils.toLocale(languageCode))
        } else {
            SimpleDateFormat("MMMM", LanguageUtils.toLocale(languageCode))
        }
        val monthNames = ArrayList<String>()
        // Twelve names, indices 0 to 11, which match Calendar's months and the picker's min and
        // max values.
        for (i in 0 until 12) {
            monthCalendar.set(Calendar.MONTH, i)
            monthNames.add(monthFormat.format(monthCalendar.time))
        }
        picker.monthPicker!!.displayedValues = monthNames.toTypedArray()
        picker.monthPicker!!.minValue = 0
        picker.monthPicker!!.maxValue = 11
        val yearPicker = pickerView.findViewById<View>(R.id.yearNumberPicker) as NumberPicker
        picker.yearPicker = yearPicker
        yearPicker.minValue = minYear
        picker.yearPicker!!.maxValue = maxYear
        picker.monthPicker!!.value = selectedMonth
        picker.yearPicker!!.value = selectedYear
        // Blocking descendant focus keeps the pickers' text fields from taking focus and opening
        // the soft keyboard.
        picker.monthPicker!!.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        picker.yearPicker!!.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        picker.builder!!.setTitle(picker.activity.getString(R.string.month_year_picker_title))
        // MonthYearSetListener, which holds the picker and the callback, runs on Select. Cancel
        // has no listener.
        picker.builder!!.setPositiveButton(picker.activity.getString(R.string.month_year_picker_select), listener)
        picker.builder!!.setNegativeButton(picker.activity.getString(R.string.month_year_picker_cancel), null)
        picker.isBuilt = true
        picker.dialog = picker.builder!!.create()
        // With wrapping off, the wheels stop at December and at maxYear instead of looping back to
        // the start.
        picker.monthPicker!!.wrapSelectorWheel = false
        picker.yearPicker!!.wrapSelectorWheel = false
        if (!picker.isBuilt) {
            throw IllegalStateException("Build picker before use")
        }
        picker.dialog!!.show()
    }

    /**
     * Signed-in users get the birthday picker unless state has already been saved; in that case
     * loading is hidden and the drawer header is refreshed with the current user. Everyone else is
     * first asked to sign in.
     */
    override fun setUpBirthday(firstDayOfWeek: Int) {
        if (isSignedIn(this)) {
            if (!supportFragmentManager.isStateSaved) {
                BirthdayPickerDialog.show(this, supportFragmentManager, firstDayOfWeek,
                    ThemeUtils.isDarkTheme(mainViewModel.dataManager.getThemeSelection()),
                    DrawerBirthdaySetListener(this))
            } else {
                hideLoading()
                mainViewModel.updateDrawerHeader(currentUser)
            }
        } else {
            showDialog(
                UiText.StringResource(R.string.drawer_setup_now_dialog_title),
                UiText.StringResource(R.string.drawer_setup_now_dialog_message),
                UiText.StringResource(android.R.string.ok),
                UiText.StringResource(android.R.string.cancel),
                {
                    val activeNetworkInfo = (dialogContext.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
                    var isConnected = false
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                        // Any connection type outside the two values checked below counts as slow,
                        // so isConnected stays false.
                        val type = activeNetworkInfo.type
                        val subtype = activeNetworkInfo.subtype
                        // Wi-Fi, or a mobile connection of 3G speed or better.
                        val isFastConnection = if (type != 1) {
                            if (type == 0) {
                                when (subtype) {
                                    3, 5, 6, 8, 9, 10, 12, 13, 14, 15 -> true
                                    else -> false
                                }
                            } else {
                                false
                            }
                        } else {
                            true
                        }
                        if (isFastConnection) {
                            isConnected = true
                        }
                    }
                    // A slow or missing connection shows a network error toast instead of starting
                    // sign-in.
                    if (isConnected) {
                        showLoading()
                        val signInCallback = BirthdaySignInCallback(this, firstDayOfWeek)
                        // Loading is shown before sign-in starts. BirthdaySignInCallback receives
                        // this activity and firstDayOfWeek, and LoginResultHandler receives that
                        // callback.
                        GoogleSignInHelper.signIn(this, signInLauncher, LoginResultHandler(this, signInCallback))
                    } else {
                        showToast(R.string.network_error)
                    }
                },
                null
            )
        }
    }

    /**
     * Skipped while finishing, like the other purchase callbacks here.
     */
    override fun onNoPurchaseFound() {
        if (isFinishing) return
        showAcknowledgeDialog(
            UiText.StringResource(R.string.restore_purchase_title),
            UiText.StringResource(R.string.restore_purchase_no_purchase_found),
            {}
        )
    }

    /**
     * Skipped while finishing. calendarPermissionCallback does the loading and opens the events
     * screen on grant.
     */
    override fun openCalendarEvents() {
        if (isFinishing) return
        PermissionDialogs.requestCalendarPermission(this, calendarPermissionCallback)
    }

    /**
     * Hides the loading indicator and reports success in a message with title and text from string
     * resources.
     */
    override fun onNotesBackupSuccess() {
        AnalyticsHelper.logEvent(this, "Calendar Notes", "Calendar Notes - Backup Success NEW")
        hideLoading()
        showMessage(
            getString(R.string.settings_screen_notes_backup),
            getString(R.string.settings_screen_notes_backup_success)
        )
    }

    /**
     * Opens for the current calendar year, which goes in the "year" extra.
     */
    override fun openSolarTerms() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val intent = Intent(this, SolarTermsActivity::class.java)
        intent.putExtra("year", year)
        startActivity(intent)
    }

    override fun onBirthdaysBackupSuccess() {
        AnalyticsHelper.logEvent(this, "Birthdays", "Birthdays - Backup Success")
        hideLoading()
        showMessage(
            getString(R.string.settings_screen_birthdays_backup),
            getString(R.string.settings_screen_birthdays_backup_success)
        )
    }

    /**
     * Loads events on grant without opening the events screen. It shares hasLoadedCalendarEvents
     * with calendarPermissionCallback, so between them the events load at most once.
     */
    override fun requestCalendarEventsPermission() {
        PermissionDialogs.requestCalendarPermission(this, object : PermissionDialogs.PermissionCallback {
            override fun onGranted() {
                if (!hasLoadedCalendarEvents) {
                    hasLoadedCalendarEvents = true
                    mainViewModel.loadCalendarEvents()
                }
            }

            override fun onDismissed() {}
        })
    }

    /**
     * Handles three request codes. 5560 carries a yyyyMMdd date under calCell and navigates to it,
     * the Azan location-settings code is forwarded to the open Azan dialog, and 5571 comes back
     * from login. Any other code, or one of these three without an OK result, goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 5560 && data != null && resultCode == Activity.RESULT_OK) {
            // A successful 5560 result must carry extras, because the !! throws otherwise; an
            // empty calCell does nothing.
            val bundle = data.extras!!
            val dateString = bundle.getString("calCell", "")
            if (!TextUtils.isEmpty(dateString)) {
                val date = fy1.c(dateString, "yyyyMMdd")
                val cal = GregorianCalendar()
                cal.time = date
                // Calendar months are 0-based, so 1 is added: a date in March (MONTH 2) goes to
                // the navigator as 3.
                navControllerNavigator.navigateToDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
            }
        } else if (requestCode == AzanDialogFragment.REQUEST_LOCATION_SETTINGS && resultCode == Activity.RESULT_OK) {
            // azanDialogFragment is null when showAzanDialog did not show a dialog. The location
            // settings result is then dropped.
            val fragment = azanDialogFragment
            // Skipped while the fragment is being removed. Any exception from its handler is
            // printed rather than crashing the activity.
            if (fragment != null && !fragment.isRemoving) {
                try {
                    fragment.onActivityResult(requestCode, resultCode, data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == 5571 && resultCode == Activity.RESULT_OK) {
            // Back from the login screen that openAccount opened: the new login is read again.
            loginViewModel.refreshLoginState()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before anything else in onCreate, so view model calls made during the rest of
        // setup already reach this activity.
        mainViewModel.navigator = this
        AnalyticsHelper.logScreen(this, "Home Screen")
        val bundle = intent.extras
        if (bundle != null) {
            val message = bundle.getString("MAIN_ACTIVITY_MESSAGE")
            // Each message is matched by substring and removed from the intent before it is acted
            // on, so the recreate it triggers doesn't handle it again.
            if (!TextUtils.isEmpty(message) && message!!.contains("CHANGED_LANGUAGE")) {
                intent.removeExtra("MAIN_ACTIVITY_MESSAGE")
                AppLogger.d("Changed language")
                // recreate is posted to the UI handler, so it runs after onCreate returns rather
                // than inside it.
                uiHandler.post { recreate() }
            } else if (!TextUtils.isEmpty(message) && message!!.contains("FIXED_CALENDAR_ERROR")) {
                intent.removeExtra("MAIN_ACTIVITY_MESSAGE")
                val context = dialogContext
                val splashIntent = Intent(context, SplashActivity::class.java)
                splashIntent.putExtra("MAIN_ACTIVITY_MESSAGE", "FIXED_CALENDAR_ERROR")
                // These flags clear the task and restart from the splash screen with the same
                // message, and this activity finishes.
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                overridePendingTransition(0, 0)
                startActivity(splashIntent)
                finish()
            } else if (!TextUtils.isEmpty(message) && message!!.contains("CHANGED_THEME")) {
                // The stored theme is applied before the posted recreate, so the rebuilt activity
                // uses it.
                ThemeUtils.applyTheme(mainViewModel.dataManager.getThemeSelection())
                intent.removeExtra("MAIN_ACTIVITY_MESSAGE")
                uiHandler.post { recreate() }
            } else if (!TextUtils.isEmpty(message) && message!!.contains("CALENDAR_DATA_UPDATED")) {
                intent.removeExtra("MAIN_ACTIVITY_MESSAGE")
                uiHandler.post { recreate() }
            }
            // When a notification message is shown, the calendar cell intent is skipped. The
            // reminder worker setup and the view model calls below still run.
            if (!handleNotificationExtras(bundle)) handleViewCalendarCellIntent(intent, false)
        }

        // The legacy job is replaced by the periodic worker below.
        try {
            // The cancel is tried on every onCreate. A failure is printed and passed to fy1.e, and
            // setup continues.
            com.evernote.android.job.JobManager.create(mainViewModel.dataManager.getAppContext()).cancelAllForTag("CheckReminderJobTag")
        } catch (e: Exception) {
            e.printStackTrace()
            fy1.e(e)
        }
        val context = mainViewModel.dataManager.getAppContext()
        // A period of 60 minutes with a flex window of 45 minutes, so each run can fall in the
        // last 45 minutes of its hour; there are no constraints.
        val reminderRequest = PeriodicWorkRequest.Builder(CheckReminderWorker::class.java, 60L, TimeUnit.MINUTES, 45L, TimeUnit.MINUTES)
            .setConstraints(Constraints.NONE).build()
        val workManager = WorkManager.getInstance(context)
        // CANCEL_AND_REENQUEUE replaces any existing work of this name, so every onCreate,
        // including a recreate, restarts the period.
        workManager.enqueueUniquePeriodicWork("CheckReminderWorker", ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, reminderRequest)

        mainViewModel.getRegionAdditionalInfo()
        mainViewModel.checkUserApiAccessStatus()
        // Called on every onCreate, including recreates; the checks inside decide whether anything
        // is shown.
        showRatingDialogIfNeeded()
    }

    /**
     * Sticky, so an event posted before this subscriber registered is still delivered. It is
     * removed first so it is handled only once. The toast is placed at the top of the screen, 100
     * pixels down.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(showLoginStateEvent: ShowLoginStateEvent) {
        EventBus.getDefault().removeStickyEvent(showLoginStateEvent)
        loginViewModel.refreshLoginState()
        val toast = Toast.makeText(this, showLoginStateEvent.message, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.TOP, 0, 100)
        toast.show()
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Unlike onCreate, both the notification extras and the calendar-cell extra are handled
        // here, and the cell is shown immediately because the nav host already exists.
        handleNotificationExtras(intent?.extras)
        handleViewCalendarCellIntent(intent, true)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // After the default handling, results are forwarded to PermissionRequestDispatcher's
        // shared instance with the same request code and arrays.
        PermissionRequestDispatcher.instance.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Shows the remove-ads offer whenever the UI state asks for it. At most once an hour per
     * instance, it enqueues a chain of CheckCalendarDataVersionWorker followed by
     * UpdateAdsLoadingParameterWorker, and both need a network connection. Example: resumes at
     * 10:00 and 10:30 enqueue once, and a resume at 11:01 enqueues again.
     */
    override fun onResume() {
        super.onResume()
        val model = mainViewModel
        if (model.uiState.value.shouldShowRemoveAdsOffer) {
            model.showRemoveAdsOffer()
        }
        if (System.currentTimeMillis() - lastCalendarDataCheckTime > calendarDataCheckInterval) {
            lastCalendarDataCheckTime = System.currentTimeMillis()
            val constraintsBuilder = Constraints.Builder()
            constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED)
            val constraints = constraintsBuilder.build()
            val workManager = WorkManager.getInstance(this)
            val checkDataRequest = OneTimeWorkRequest.Builder(CheckCalendarDataVersionWorker::class.java).setConstraints(constraints).build()
            val requests = Collections.singletonList(checkDataRequest)
            if (requests.isEmpty()) {
                throw IllegalArgumentException("beginUniqueWork needs at least one OneTimeWorkRequest.")
            }
            // KEEP means a chain with this name that is still pending stays, and the new one is
            // dropped. The second worker runs only after the first succeeds.
            workManager.beginUniqueWork("CheckCalendarDataVersionWorker", ExistingWorkPolicy.KEEP, requests)
                .then(Collections.singletonList(OneTimeWorkRequest.Builder(UpdateAdsLoadingParameterWorker::class.java)
                    .setInitialDelay(0L, TimeUnit.MILLISECONDS).setConstraints(constraints).build()))
                .enqueue()
        }
    }

    override fun backupNotes() {
        AnalyticsHelper.logEvent(this, "Settings", "Pressed Backup Notes")
        val date = Date()
        // The suggested name follows calendar_notes_backup_yyyy_MM_dd_HH_mm_ss.rtf in the default
        // locale and time zone, so successive backups get distinct names.
        notesBackupLauncher.launch("calendar_notes_backup_" + SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(date) + ".rtf")
    }

    /**
     * While ads are shown, only a message with the current state appears. Otherwise a phone-style
     * numeric field asks for a password, which InputDialogClickListener passes to
     * ConsumeRemoveAdsListener. setCancelable(false) stops back and outside taps from closing the
     * dialog.
     */
    override fun showConsumeRemoveAdsDialog(callback: ConsumeRemoveAdsCallback) {
        if (mainViewModel.shouldShowAds == ShowAdsState.YES) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage("Current ShouldShowAds: YES")
            builder.create().show()
        } else {
            val dialogClickListener = ConsumeRemoveAdsListener(this, callback)
            val okText: String = getString(R.string.ok)

            val dialogView: View = View.inflate(this, R.layout.dialog_input, null)
            val inputEditText = dialogView.findViewById<EditText>(R.id.edit_text)

            inputEditText.hint = "Password"
            inputEditText.setText("")
            inputEditText.inputType = InputType.TYPE_CLASS_PHONE
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Consume Remove Ads")
            builder.setMessage("For testing purpose only.")
            builder.setView(dialogView)
            builder.setCancelable(false)
            builder.setPositiveButton(okText, InputDialogClickListener(dialogClickListener, dialogView))
            builder.setNegativeButton(android.R.string.cancel, null)
            val dialog = builder.show()
            // The button colours are set after show, because getButton returns the buttons only
            // once the dialog exists.
            val alertButtonTxtColour = ColorUtils.getAccentColor(this)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(alertButtonTxtColour)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(alertButtonTxtColour)
        }
    }

    /**
     * Builds the route Holidays/<year>/<dateKey> from the item itself; launchSingleTop keeps the
     * same destination from stacking.
     */
    override fun openHoliday(festDayItem: FestDayItem) {
        val navController = navControllerNavigator.navController
        if (navController != null) {
            navController.navigate("${Screen.Holidays.route}/${festDayItem.year}/${festDayItem.dateKey}") { launchSingleTop = true }
        } else {
            AppLogger.d("Fail to navigate to Holiday Screen ${festDayItem.dateKey} because navController is NULL")
        }
    }

    /**
     * Clears any deferred action first, so onSignInSuccess sets signInCompleted instead of running
     * an old action. When no sign-in is needed, the flag is set at once.
     */
    override fun signIn() {
        pendingSignInAction = null
        if (loginViewModel.isSignInNeeded()) {
            loginViewModel.signIn(this)
        } else {
            mainViewModel.signInCompleted.value = true
        }
    }

    /**
     * Builds the language list in two passes. First, each label in language_selections is mapped
     * to a code by matching localized language names, and empty or unmatched labels become "en".
     * Then each locale tag declared in locales_config is added. LinkedHashSet keeps first-seen
     * order and drops duplicates, so a code present in both appears once, at its position from the
     * array.
     */
    override fun showLanguagePicker(onLanguageSelected: LanguageSelectedCallback) {
        val languageCodes = resources.getStringArray(R.array.language_selections)
            .map { selectedLanguage ->
                when {
                    // The conditions are tested in order, and the first name a label contains
                    // decides its code.
                    TextUtils.isEmpty(selectedLanguage) || selectedLanguage.contains(getString(R.string.english)) -> "en"
                    selectedLanguage.contains(getString(R.string.danish)) -> "da"
                    selectedLanguage.contains(getString(R.string.german)) -> "de"
                    selectedLanguage.contains(getString(R.string.spanish)) -> "es"
                    selectedLanguage.contains(getString(R.string.french)) -> "fr"
                    selectedLanguage.contains(getString(R.string.hindi)) -> "hi"
                    selectedLanguage.contains(getString(R.string.indonesian)) -> "in"
                    selectedLanguage.contains(getString(R.string.italian)) -> "it"
                    selectedLanguage.contains(getString(R.string.japanese)) -> "ja"
                    selectedLanguage.contains(getString(R.string.korean)) -> "ko"
                    selectedLanguage.contains(getString(R.string.malay)) -> "ms"
                    selectedLanguage.contains(getString(R.string.dutch)) -> "nl"
                    selectedLanguage.contains(getString(R.string.portuguese)) -> "pt"
                    selectedLanguage.contains(getString(R.string.romanian)) -> "ro"
                    selectedLanguage.contains(getString(R.string.russian)) -> "ru"
                    selectedLanguage.contains(getString(R.string.thai)) -> "th"
                    selectedLanguage.contains(getString(R.string.chinese_simplified)) -> "zh_cn"
                    selectedLanguage.contains(getString(R.string.chinese_traditional)) -> "zh_tw"
                    else -> "en"
                }
            }
        val appLanguageCodes = LinkedHashSet(languageCodes)
        val localeConfigTags = ArrayList<String>()
        val xmlParser = resources.getXml(R.xml.locales_config)
        try {
            // Walks the XML events and takes the first attribute of each locale element as its
            // tag. A parse error stops the walk but keeps the tags read so far, and the parser is
            // always closed.
            while (xmlParser.eventType != XmlPullParser.END_DOCUMENT) {
                if (xmlParser.eventType == XmlPullParser.START_TAG && xmlParser.name == "locale") {
                    localeConfigTags.add(xmlParser.getAttributeValue(0))
                }
                xmlParser.next()
            }
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            xmlParser.close()
        }
        // The tags are joined with commas for forLanguageTags, e.g. "en" and "zh-TW" become
        // "en,zh-TW". Null entries in the result are skipped.
        val supportedLocales = LocaleListCompat.forLanguageTags(localeConfigTags.joinToString(","))
        val supportedLanguageTags = ArrayList<String>()
        for (i in 0 until supportedLocales.size()) {
            val locale = supportedLocales.get(i)
            if (locale != null) {
                supportedLanguageTags.add(locale.toLanguageTag())
            }
        }
        for (s in supportedLanguageTags) {
            val locale = LanguageUtils.toLocale(s)
            val languageCode = LanguageUtils.getLanguageCode(locale)
            AppLogger.d("Pre-Parse LanguageCode: $s App Locale: ${locale.toLanguageTag()}  LanguageCode: $languageCode")
            // Added after the array's codes, so locales found only in the config appear at the end
            // of the list.
            appLanguageCodes.add(languageCode)
        }

        val languages = appLanguageCodes
            .map { languageCode ->
                languageCode to LanguageUtils.getLanguageDisplayName(this, languageCode)
            }
        // The names are built from the same pairs, in the same order, that LanguageClickListener
        // receives, so a tapped index points to the matching code.
        val languageNames = languages.map { UiText.DynamicString(it.second) }

        showListDialog(UiText.StringResource(R.string.select_language), languageNames,
            LanguageClickListener(languages, onLanguageSelected, this))
    }

    /**
     * Does nothing without a product id, and logs an error when the IAP helper instance is null.
     */
    override fun purchaseRemoveAds(listener: RemoveAdsPurchaseListener) {
        AnalyticsHelper.logEvent(this, "In App Purchase", "Remove Ads Button Clicked")
        val productId = removeAdsProductId
        if (productId != null) {
            IapHelper.getInstance()?.purchase(this, productId, listener) ?: AppLogger.e("IapHelper is NULL")
        }
    }

    /**
     * Calendar permission is required first; a dismissal does nothing.
     */
    override fun showCalendarSelectionDialog() {
        PermissionDialogs.requestCalendarPermission(this, object : PermissionDialogs.PermissionCallback {
            override fun onGranted() {
                CalendarSelectionDialogFragment.show(supportFragmentManager, CalendarSelectionListener(this@Main2Activity))
            }

            override fun onDismissed() {}
        })
    }

    /**
     * Reschedules the reminder at the new time, then enqueues a one-off run of the reminder worker
     * with source "scheduleAlarm" in its input data and no constraints.
     */
    override fun updateReminderTime(reminderTime: Int) {
        ReminderScheduler.schedule(reminderTime, this)
        val inputValues = HashMap<String, Any>()
        inputValues["source"] = "scheduleAlarm"
        val builder = OneTimeWorkRequest.Builder(CheckReminderWorker::class.java)
        val inputData = Data.Builder().putAll(inputValues).build()
        inputData.toByteArray()
        builder.setInputData(inputData)
        val request = builder.build()
        WorkManager.getInstance(this).enqueue(request)
    }

    override fun openDiscoverVendorPage() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://discover.example/vendor")))
    }

    /**
     * Finishes this activity and starts a fresh Main2Activity in a cleared task, with transitions
     * suppressed around both calls.
     */
    override fun restartActivity() {
        val restartIntent = Intent(dialogContext, Main2Activity::class.java)
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        overridePendingTransition(0, 0)
        finish()
        overridePendingTransition(0, 0)
        startActivity(restartIntent)
    }

    /**
     * Reports to the system that the first screen is fully drawn, which closes the startup timing
     * window.
     */
    override fun onContentDrawn() {
        reportFullyDrawn()
    }

    /**
     * Same screen that the cell dialog opens, but flagged as not coming from the interactive
     * calendar and sent without a departure date.
     */
    override fun openFlightSearch() {
        val intent = Intent(this, FlightSearchActivity::class.java)
        intent.putExtra("IS_FROM_INTERACTIVE_CALENDAR_SCREEN", false)
        startActivity(intent)
    }

    /**
     * The composable hook is implemented by MainContent, with the given view model.
     */
    @Composable
    override fun Content(viewModel: Main2ViewModel) {
        MainContent(viewModel)
    }

    override fun onBirthdaysRestoreSuccess() {
        logEvent("Birthdays", "Birthdays - Restore Success")
        hideLoading()
        showMessage(
            getString(R.string.settings_screen_birthdays_restore),
            getString(R.string.settings_screen_birthdays_restore_success)
        )
    }

    /**
     * Opens a one-item gallery at index 0.
     */
    override fun openRegionAdditionalInfoImage(item: GalleryItem) {
        AnalyticsHelper.logEvent(this, "Action", "RegionAdditionInfo View")
        val items = ArrayList<GalleryItem>()
        items.add(item)
        PhotoViewPagerActivity.start(this, items, 0, true, true, true)
    }

    /**
     * Sticky and removed on receipt, like ShowLoginStateEvent. Refreshes the drawer header with
     * the current user, or with null when signed out.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(updateDrawerHeaderEvent: UpdateDrawerHeaderEvent?) {
        EventBus.getDefault().removeStickyEvent(updateDrawerHeaderEvent)
        if (isSignedIn(this)) {
            mainViewModel.updateDrawerHeader(currentUser)
        } else {
            mainViewModel.updateDrawerHeader(null)
        }
    }

    /**
     * This activity does nothing when the calendar, discover or settings screens are shown.
     */
    override fun onCalendarScreenShown() {}

    override fun onDiscoverScreenShown() {}

    override fun onSettingsScreenShown() {}
}
