package app.data

import android.content.Context
import app.download.CacheStore
import app.preferences.AccountRepository
import app.preferences.AccountSettingsStore
import app.preferences.AirportRepository
import app.preferences.CalendarAccountRepository
import app.preferences.InstallationStore
import app.preferences.NotesRepository
import app.preferences.UserProfileRepository
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.yunocalendar.model.InstallationRecord
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/**
 * Implements DataManager mostly by forwarding each call to one of the injected stores or data
 * sources.
 */
class DataManagerImpl constructor (
    private val context : Context,
    private val scope: CoroutineScope,
    private val localDataSource: CalendarDataSource,
    private val accountRepository: AirportRepository,
    private val preferences: PreferenceHelper,
    private val cacheStore: CacheStore,
    private val accountSettingsStore: AccountSettingsStore,
    private val accountRepository2: CalendarAccountRepository,
    private val regionRepository2: AccountRepository,
    private val calendarDataStore: NotesRepository,
    private val accountSettingsStore2: UserProfileRepository,
    private val installationStore: InstallationStore,
    private val adController: FcmTokenStore,
    private val analyticsTracker: AnalyticsTracker,
):DataManager {

    var appContext = context
    var userToken: String? = null
    private var userProfile: UserProfile? = null

    // Applies every setting that is present; absent (null) settings are left untouched.
    suspend fun overrideAccountSettings(settings: AccountSettings) {
        // Setters run one after another in this order. If one throws, the settings after it are
        // not applied, and the ones already written stay changed.
        settings.showNotesView?.let {
            accountSettingsStore.setShowNotesView(it)
        }

        settings.showPersonalEventsView?.let {
            accountSettingsStore.setShowPersonalEventsView(it)
        }

        settings.showFestivalsView?.let {
            accountSettingsStore.setShowFestivalsView(it)
        }

        settings.showBirthdayView?.let {
            accountSettingsStore.setShowBirthdayView(it)
        }

        settings.showHomeExhibitionView?.let {
            accountSettingsStore.setShowHomeExhibitionView(it)
        }

        settings.calendarStyle?.let {
            // Converted to Int before storing, as with calendarFirstDayOfWeek below.
            accountSettingsStore.setCalendarStyle(it.toInt())
        }

        settings.calendarFirstDayOfWeek?.let {
            accountSettingsStore.setCalendarFirstDayOfWeek(it.toInt())
        }

        settings.enableCalendarFestivalImage?.let {
            accountSettingsStore.setEnableCalendarFestivalImage(it)
        }

        settings.enableCalendarMoonPhaseIcon?.let {
            accountSettingsStore.setEnableCalendarMoonPhaseIcon(it)
        }

        settings.enableCalendarHorseRaceIcon?.let {
            accountSettingsStore.setEnableCalendarHorseRaceIcon(it)
        }

        settings.enableCalendarSchoolHolidayHighlight?.let {
            accountSettingsStore.setEnableCalendarSchoolHolidayHighlight(it)
        }

        settings.enableCalendarChineseDateLabel?.let {
            accountSettingsStore.setEnableCalendarChineseDateLabel(it)
        }

        settings.enableCalendarHijriDateLabel?.let {
            accountSettingsStore.setEnableCalendarHijriDateLabel(it)
        }

        settings.enableCalendarJawaDateLabel?.let {
            accountSettingsStore.setEnableCalendarJawaDateLabel(it)
        }

        settings.enableKoreanDateLabel?.let {
            accountSettingsStore.setEnableKoreanDateLabel(it)
        }

        settings.enableHindiDateLabel?.let {
            accountSettingsStore.setEnableHindiDateLabel(it)
        }

        settings.enableNoteIcon?.let {
            accountSettingsStore.setEnableNoteIcon(it)
        }

        settings.enableBirthdayIcon?.let {
            accountSettingsStore.setEnableBirthdayIcon(it)
        }

        settings.enablePersonalEventIcon?.let {
            accountSettingsStore.setEnablePersonalEventIcon(it)
        }

        settings.showTongShengButtons?.let {
            accountSettingsStore.setShowTongShengButtons(it)
        }

    }


    override suspend fun updateRegion(region: Region) {
        regionRepository2.updateRegion(region)
    }

    override suspend fun getBirthdayListByDateKey(dateKey: String): List<Birthday> {
        // Runs the local lookup on the IO dispatcher so callers on the main thread are not
        // blocked. The Flow-returning methods below do not switch dispatchers here.
        return withContext(Dispatchers.IO) {
            localDataSource.getBirthdayListByDateKey(dateKey)
        }
    }

    //Check if the user has used the app for a long time and should be shown exit interstitial ads
    override suspend fun hasUserUsedLongEnoughToBeShownExitInterstitialAds(): Boolean {
        val firstInstallationRecord: InstallationRecord? = installationStore.getInstallationRecord()
        // 10 days is 10 × 86,400,000 = 864,000,000 ms.
        val durationThresholdForDisplayingExitInterstitialAds = TimeUnit.DAYS.toMillis(10) //10 days

        // No installation record counts as not long enough, so the exit ad is never shown.
        // Otherwise the elapsed time must be strictly greater than the threshold: a first open
        // exactly 10 days ago gives false, and 10 days plus 1 ms gives true.
        return if (firstInstallationRecord == null) {
            false
        } else {
            (System.currentTimeMillis() - firstInstallationRecord.firstOpenDate) > durationThresholdForDisplayingExitInterstitialAds
        }
    }

    override fun observeTimestamp(): Flow<Long> {
        return calendarDataStore.observeTimestamp()
    }

    override fun searchBirthdays2(searchText: String): Flow<List<Birthday>> {
        return localDataSource.searchBirthdays2(searchText)
    }

    override fun observeBirthdays(): Flow<List<Birthday>> {
        return localDataSource.observeBirthdays()
    }

    /**
     * Returns the instance passed to the constructor, the same one on every call.
     */
    override fun getAdController(): FcmTokenStore {
        return adController
    }


}
