/*
 * Brings together the calendar app's data behind one DataManager. It covers day cells and month
 * grids built from bundled or downloaded calendar data, notes and birthdays in the local database,
 * discoveries and airports cached in preferences, and account calls to the API. Month and day
 * screens read combined flows, in which account settings, region, reminders, birthdays, notes and
 * device calendar events are merged into cells by private builders near the end of the class. The
 * cached profile, token and language code live in fields, as do in-memory maps of calendar years,
 * zodiac months, moon phases and fetched values; only the last map is ever emptied, by
 * clearCachedData. Calendar data updates run in a fixed order: a version check that also sets
 * CalendarDataSync.isSyncRequired, a zip download, extraction into a side folder, then a swap.
 * Account sync first merges the server's notes and birthdays into the local ones, then uploads
 * what is still pending.
 */
package app.data

import ads.YesNo
import android.content.Context
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import app.api.ApiHelper
import app.api.LoginApiResponseData
import app.api.LoginResult
import app.codec.StringCodec
import app.download.CacheStore
import app.download.FileDownloader
import app.fcm.FcmTokenStore
import app.festival.FestDayListUtils
import app.helper.PreferenceHelper
import app.local.CalendarDataSource
import app.lunar.loadLunarCalendarCache
import app.model.CalendarCellItem
import app.preferences.AccountRepository
import app.preferences.AccountSettingsStore
import app.preferences.AirportRepository
import app.preferences.CalendarAccountRepository
import app.preferences.InstallationStore
import app.preferences.NotesRepository
import app.preferences.ReminderRepository
import app.preferences.UserProfileRepository
import app.region.RegionRepository
import app.theme.ThemeLocaleHolder
import app.ui.toCalendar
import calendar.util.DateRangeUtils
import calendar.util.formatCalendarDefault
import com.google.android.gms.internal.ads.CalendarDataSync
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential
import com.velrobex.almanac.base.model.yunolunar.YunoLunar
import com.velrobex.auth.YunoUser
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.calendardatamodel.model.CalCell
import com.velrobex.calendardatamodel.model.CalMonth
import com.velrobex.calendardatamodel.model.CalYear
import com.velrobex.calendardatamodel.model.FestDay
import com.velrobex.calendardatamodel.model.FestYear
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.calendardatamodel.model.birthday.BirthdayCache
import com.velrobex.calendardatamodel.model.birthday.toBirthday
import com.velrobex.calendardatamodel.model.birthday.toBirthdayCache
import com.velrobex.calendardatamodel.model.solnolix.SolnoLixLocalisedData
import com.velrobex.calendardatamodel.model.solnolix.SolnoLixYear
import com.velrobex.calendardatamodel.model.zodiac.ChineseZodiacMonth
import com.velrobex.iap.model.IapCachedResult
import com.velrobex.remoteconfig.RemoteConfigException
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.data.localdata.LocalDataCache
import com.velrobex.yunocalendar.eventbus.UpdateSettingsScreenCalendarDataLabelEvent
import com.velrobex.yunocalendar.model.CalendarNotes
import com.velrobex.yunocalendar.model.InstallationRecord
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesUploadCacheRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.toCalendarNotesUploadCacheRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.toUserAccountNote
import com.velrobex.yunocalendar.revamp.data.local.prefs.model.ReminderSettingsPreferences
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import com.velrobex.yunocalendar.revamp.data.model.MoreInfoResult
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery
import com.velrobex.yunocalendar.revamp.data.remote.model.Referral
import com.velrobex.yunocalendar.revamp.data.remote.model.UpdateUserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.deleteaccount.DeleteAccountRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.deleteaccount.RequestAccountDeletionRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.discover.GetAllDiscoverApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.SendVerificationEmailRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.VerifyEmailPinRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.VerifyUserEmailRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.AuthorisationException
import com.velrobex.yunocalendar.revamp.data.remote.model.login.EmailPasswordLoginRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.login.LoginApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.login.ThirdPartyLoginRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.logout.LogoutRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetBirthdayApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteAndBirthdayApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.toCalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.remote.model.password.RequestResetPasswordRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.password.ResetPasswordRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.password.UpdatePasswordRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.referral.ApplyReferralCodeApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.referral.ApplyReferralCodeRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.register.RegisterRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.settings.StoreAccountSettingsRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.user.GetUserProfileApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.user.GetUserProfileRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.user.UpdateUserProfileRequest
import com.velrobex.yunocalendar.revamp.exception.AddEditBirthdayException
import dagger.hilt.android.qualifiers.ApplicationContext
import dateutils.DateHelper
import iap.AnalyticsTracker
import ip.BirthdayEntry
import ip.CalendarEventItems
import ip.EventEntry
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import java.util.zip.ZipInputStream
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import language.LanguageUtils
import logging.AppLogger
import org.shredzone.commons.suncalc.MoonPhase
import org.supercsv.cellprocessor.Optional
import org.supercsv.cellprocessor.constraint.NotNull
import org.supercsv.cellprocessor.ift.CellProcessor
import org.supercsv.io.CsvBeanReader
import org.supercsv.io.CsvListWriter
import org.supercsv.prefs.CsvPreference
import prefs.PreferenceUtils
import remoteconfig.RemoteConfigReader
import remoteconfig.RemoteConfigUtil
import uitext.UiText

/**
 * The app's [DataManager]; most calls go to the local data source, a preference store or the API.
 * Notes saved while HasMigratedToCalendarNotesRoomData is false go through the legacy writer.
 */
class DataManagerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    @AppIoScope private val scope: CoroutineScope,
    val localDataSource: CalendarDataSource,
    private val preferences: AirportRepository,
    private val preferenceHelper: PreferenceHelper,
    private val regionRepository: RegionRepository,
    private val cacheStore: CacheStore,
    private val apiService: ApiHelper,
    private val appDataSource: ReminderRepository,
    private val accountRepository: CalendarAccountRepository,
    private val regionRepository2: AccountRepository,
    val calendarDataStore: NotesRepository,
    private val accountSettingsStore: AccountSettingsStore,
    private val userProfileRepository: UserProfileRepository,
    private val installationStore: InstallationStore,
    private val adController: FcmTokenStore,
    private val analyticsTracker: AnalyticsTracker,
    private val calendarDataDownloadHelper: FileDownloader,
    @LoggedIn private val loggedInFlow: MutableStateFlow<Boolean>,
) : DataManager {

    /**
     * Holds the access token stored by saveLoginResponse; setLegacyLanguageCode also writes into
     * it.
     */
    var userToken: String? = null
    /**
     * Last profile seen. The collector in init sets it for each non-null emission but leaves it
     * unchanged on a null one, so only updateUserProfile(null) clears it.
     */
    var userProfile: UserProfile? = null

    /**
     * The context with the app's locale applied; set from [context] in init and replaced by
     * setLocale.
     */
    private var appContext: Context = context

    /** The application context, as the coroutine helpers of this package read it. */
    val applicationContext: Context
        get() = context

    /**
     * Caches the decrypted service-account JSON read by fetchAccessToken.
     */
    private var calendarDataVersion: String? = null

    /**
     * Calendar years keyed by year and region key, filled by getCalYear. Nothing in this class
     * evicts them, so clearCachedData leaves them in place.
     */
    private val calYearCache = lazy { HashMap<Pair<Int, String?>, CalYear>() }

    /** Chinese zodiac months per year. */
    private val discoveryLazy = lazy { HashMap<Int, List<ChineseZodiacMonth>>() }

    /**
     * Values of getOrFetchCachedValue. The map is created on first access; clearCachedData forces
     * that creation even when the cache is still unused.
     */
    private val cache = lazy { HashMap<String, Any>() }

    // key to use for decryption
    private val keyString = "YOUR_DECRYPTION_KEY"

    /**
     * Written only through setFlag; callers get the read-only view from getFlagFlow. Its initial
     * null counts as off.
     */
    private val flagState = MutableStateFlow<Boolean?>(null)
    private val calendarNotesStore: StateFlow<Boolean?> = flagState.asStateFlow()

    /**
     * Serialises loadLunarCache, so only one loadLunarCalendarCache call runs at a time.
     */
    private val lunarCalendarMutex by lazy { Mutex() }

    /**
     * Profile input of combineCalendarFlows. Each new value re-emits the device-event request
     * there, and transformLatest then reloads the events.
     */
    private val userProfileState = MutableStateFlow<UserProfile?>(null)

    private val cacheHelper by lazy { Cache(context) }

    // Moon phase dates per month, keyed by "yyyyMM" and then by "yyyyMMdd"
    private val airportLazy: Lazy<HashMap<String, HashMap<String, Pair<Date, MoonPhase.Phase>>>> =
        lazy { HashMap() }
    /**
     * Cached result of getAppLanguageCode. setLocale resets it to null so the next call reads it
     * again.
     */
    private var languageCode: String? = null

    /**
     * Runs after the property initialisers above, which getLocale and getAppLanguageCode rely on
     * (languageCode in particular), so this block has to stay below those declarations.
     */
    init {
        // Mirrors the stored profile into userProfile and the shared logged-in flag for as long as
        // scope lives.
        scope.launch {
            userProfileRepository.observeUserProfile().collect { profile ->
                if (profile != null) {
                    userProfile = profile
                    loggedInFlow.value = true
                } else {
                    // Only the flag is reset here; the userProfile field keeps its last value
                    // until updateUserProfile(null) clears it.
                    loggedInFlow.value = false
                }
            }
        }

        val currentContext = context

        // Below API 33 the app locale is applied by building a configuration context; from API 33
        // the plain context is kept.
        appContext = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val currentConfiguration = currentContext.resources.configuration
            currentConfiguration.setLocale(getLocale())
            context.createConfigurationContext(currentConfiguration)
        } else {
            currentContext
        }

    }

    /**
     * Installs the calendar data of one version. The downloaded zip is extracted into
     * calendar_data_new beside the live calendar_data folder, and the two are swapped only once
     * extraction has finished with files present. A failed or empty download therefore leaves the
     * current data in use. For version "12" the archive is filesDir/12_android.zip.
     */
    private suspend fun downloadCalendarData(version: String) {

        val contextToUse = appContext!!
        val basePath = contextToUse.filesDir.absolutePath + File.separator
        val targetDirPath = basePath + "calendar_data"
        val targetDir = File(targetDirPath)
        val targetNewDir = File("${targetDirPath}_new")
        val zipFile = File("$basePath${version}_android.zip")

        // Runs before the download. If reading the bundled credentials or refreshing the token
        // throws, nothing is downloaded.
        fetchAccessToken()

        // Writes the archive to zipFile. Any exception from it leaves this method before
        // extraction starts.
        calendarDataDownloadHelper.download(zipFile, version)

        val filePath = zipFile.absolutePath
        val newPath = targetNewDir.absolutePath

        try {
            var dir = File(newPath)

            // Files left here by an earlier run stay in the folder; each entry's file is
            // overwritten, because FileOutputStream is opened with append false.
            if (!dir.isDirectory) {
                dir.mkdirs()
            }

            // The trailing separator makes the prefix check below reject siblings such as
            // calendar_data_newX, whose paths only share the leading characters.
            val destinationPath = dir.canonicalPath + File.separator

            ZipInputStream(FileInputStream(filePath)).use { zis ->
                while (true) {
                    // nextEntry returns null after the last entry, which ends the loop.
                    val ze = zis.nextEntry ?: break
                    val fileName = newPath + File.separator + ze.name
                    val newFile = File(fileName)

                    // Every entry has to resolve to a path inside the extraction directory
                    val isFilePathCanonical = newFile
                        .canonicalPath
                        .startsWith(destinationPath)

                    if (!isFilePathCanonical) {
                        throw IllegalStateException("ZIP entry tried to write outside destination directory")
                    }

                    // Directory entries are only created here; file entries are written in the
                    // else branch.
                    if (ze.isDirectory) {
                        dir = newFile

                        if (!dir.isDirectory) {
                            dir.mkdirs()
                        }
                    } else {
                        val fout = FileOutputStream(fileName, false)
                        fout.use {
                            // Copies the entry one byte at a time until read returns -1 at the end
                            // of the current entry.
                            var buffer = zis.read()

                            while (buffer != -1) {
                                fout.write(buffer)
                                buffer = zis.read()
                            }

                            // Closes the current entry before the next nextEntry call moves on.
                            zis.closeEntry()
                        }
                    }
                }
            }
        } catch (iox: IOException) {
            // I/O errors are rethrown as they are; other exceptions are logged first and then
            // rethrown. Either way the zip is not deleted and the swap below is skipped.
            throw iox
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppLogger.e(ex)
            throw ex
        }

        // Reached only after extraction succeeded; the archive is removed before the folders are
        // swapped.
        if (zipFile.exists()) {
            zipFile.delete()
        }

        // The swap needs the new folder to hold at least one entry. Otherwise the method throws
        // and calendar_data is not touched.
        if (targetNewDir.isDirectory && targetNewDir.listFiles() != null && targetNewDir.listFiles()?.isNotEmpty() == true) {
            if (targetDir.isDirectory) {
                // The old folder goes first so that the rename has a free target;
                // deleteRecursively removes children before their directory.
                deleteRecursively(targetDir)
            }

            targetNewDir.renameTo(targetDir)
            // The version is stored only on this path, and updateCalendarDataVersion compares
            // later responses with it.
            calendarDataStore.saveCalendarDataVersion(version)

            val defVersion = contextToUse.getString(R.string.calendar_data_version_default)
            // After installing, a sync is flagged as required unless the installed version is
            // newer than the bundled default. For example, installing "_v12" over a default of
            // "_v10" sets the flag to false.
            CalendarDataSync.isSyncRequired = !isVersionNewer(version, defVersion)
        } else {
            throw Exception("Download failed: Data not found.")
        }
    }

    // Notes
    suspend fun loadCalendarNotes(calendar: Calendar): CalendarNotes2 {
        // The migration flag picks the store: the Room-backed local source when it is set, else
        // the legacy CalendarNotes store keyed by yyyyMMdd. Either way a day without notes still
        // yields a CalendarNotes2 for that date with empty text, so callers never get null.
        return if (PreferenceUtils.getBoolean(context, "HasMigratedToCalendarNotesRoomData", false)) {
            val calendarNotesRoom = syncCalendarDay(calendar)

            if (calendarNotesRoom.notes.isNotEmpty()) {
                val reminderPrefs = getReminderSettings()

                // Reminders are on only when both the saved reminder setting and the setFlag flag
                // allow them.
                val isReminderEnabled =
                    reminderPrefs.reminderEnabled && calendarNotesStore.value == true

                CalendarNotes2(
                    calendarNotesRoom,
                    getLatestReminderPossible(),
                    isReminderEnabled,
                )
            } else {
                // An empty day takes its reminder switch from reminderNotesEnabledByDefault, so a
                // note typed later starts with that setting.
                val reminderPrefs = getReminderSettings()
                CalendarNotes2(
                    DateHelper.format(calendar.time, "yyyyMMdd"),
                    "",
                    reminderPrefs.reminderNotesEnabledByDefault,
                    getLatestReminderPossible(),
                    reminderPrefs.reminderEnabled && calendarNotesStore.value == true,
                )
            }
        } else {
            val notesKey = DateHelper.format(calendar.time, "yyyyMMdd")
            val notesPrefs = CalendarNotes().get(notesKey)

            if (notesPrefs == null) {
                // In legacy mode an empty day has reminders off and no latest reminder date,
                // unlike the Room branch above.
                CalendarNotes2(
                    DateHelper.format(calendar.time, "yyyyMMdd"),
                    "",
                    false,
                    null,
                    false,
                )
            } else {
                val reminderPrefs = getReminderSettings()

                val isReminderEnabled =
                    reminderPrefs.reminderEnabled && calendarNotesStore.value == true

                CalendarNotes2(
                    notesPrefs,
                    getLatestReminderPossible(),
                    isReminderEnabled,
                )
            }
        }
    }

    /**
     * Turns grid cells into drawable items for the month view. Null cells become empty items, and
     * non-day cells such as weekday labels or blanks pass through without icons. Only the five day
     * types get a moon key, note emoji, birthdays and device events, each gated by its account
     * setting, where null counts as off. notes and personalEvents are keyed by yyyyMMdd, while map
     * is keyed by MMdd so that getDateEvents can add 29 February birthdays on 1 March.
     */
    private suspend fun buildCellItems(
        list: ArrayList<CalCell?>,
        accountSettings: AccountSettings,
        map: Map<String, List<Birthday>>,
        notes: Map<String, CalendarNotes2?>,
        personalEvents: Map<String, List<CalendarEvent>>,
    ): ArrayList<CalendarCellItem> {
        AppLogger.log("calCellListToCalendarCellItemList")
        val showMoon = accountSettings.enableCalendarMoonPhaseIcon == true
        val showNote = accountSettings.enableNoteIcon == true
        val showBirthday = accountSettings.enableBirthdayIcon == true
        val showPersonalEvent = accountSettings.enablePersonalEventIcon == true
        val cellItems = ArrayList<CalendarCellItem>()
        for (cell in list) {
            if (cell == null) {
                cellItems.add(CalendarCellItem(null))
                continue
            }
            if (cell.type != CalCell.VIEW_TYPE_NORMAL_DAY &&
                cell.type != CalCell.VIEW_TYPE_SINGLE_FESTIVE_DAY &&
                cell.type != CalCell.VIEW_TYPE_DOUBLE_FESTIVE_DAY &&
                cell.type != CalCell.VIEW_TYPE_SATURDAY &&
                cell.type != CalCell.VIEW_TYPE_SUNDAY
            ) {
                cellItems.add(CalendarCellItem(cell))
                continue
            }

            // Calendar.getInstance keeps the current time of day; only year, zero-based month and
            // day are replaced, which is all the date keys below need.
            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, cell.year)
            cal.set(Calendar.MONTH, cell.month - 1)
            cal.set(Calendar.DATE, cell.day)

            val moon = if (showMoon) {
                // The moon lookup runs on the IO dispatcher because the first access to a month
                // computes all of that month's phases.
                withContext(Dispatchers.IO) {
                    getMoonPhaseKey(getMoonPhaseForDate(cal)?.second)
                }
            } else {
                ""
            }
            val dateKey = cal.formatCalendarDefault("yyyyMMdd")
            val note = if (showNote) notes[dateKey] else null
            val emoji = note?.let { getNotesIcon(it) } ?: ""
            // getDateEvents returns Any, so only the Birthday entries are kept.
            val birthdays = if (showBirthday) getDateEvents(cal, map).filterIsInstance<Birthday>() else emptyList()
            val events = ArrayList<CalendarEvent>()
            if (showPersonalEvent) {
                personalEvents[dateKey]?.let { events.addAll(it) }
            }
            cellItems.add(CalendarCellItem(cell, birthdays, emoji, moon, events))
        }
        return cellItems
    }

    /**
     * Builds cells the same way as buildCellItems, but notes, birthdays and device events all come
     * from one map of CalendarEventItems keyed by yyyyMMdd, as mergeCalendarEvents produces it.
     * Only the first Note item of a day supplies the emoji.
     */
    private suspend fun buildCellItemsWithDetails(
        list: ArrayList<CalCell?>,
        accountSettings: AccountSettings,
        personalEvents: Map<String, List<CalendarEventItems>>,
    ): ArrayList<CalendarCellItem> {
        AppLogger.log("calCellListToCalendarCellItemList")
        val showMoon = accountSettings.enableCalendarMoonPhaseIcon == true
        val showNote = accountSettings.enableNoteIcon == true
        val showBirthday = accountSettings.enableBirthdayIcon == true
        val showPersonalEvent = accountSettings.enablePersonalEventIcon == true
        val cellItems = ArrayList<CalendarCellItem>()
        for (cell in list) {
            if (cell == null) {
                cellItems.add(CalendarCellItem(null))
                continue
            }
            if (cell.type != CalCell.VIEW_TYPE_NORMAL_DAY &&
                cell.type != CalCell.VIEW_TYPE_SINGLE_FESTIVE_DAY &&
                cell.type != CalCell.VIEW_TYPE_DOUBLE_FESTIVE_DAY &&
                cell.type != CalCell.VIEW_TYPE_SATURDAY &&
                cell.type != CalCell.VIEW_TYPE_SUNDAY
            ) {
                cellItems.add(CalendarCellItem(cell))
                continue
            }

            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, cell.year)
            cal.set(Calendar.MONTH, cell.month - 1)
            cal.set(Calendar.DATE, cell.day)

            val moon = if (showMoon) {
                withContext(Dispatchers.IO) {
                    getMoonPhaseKey(getMoonPhaseForDate(cal)?.second)
                }
            } else {
                ""
            }
            val dateKey = cal.formatCalendarDefault("yyyyMMdd")
            val note = if (showNote) {
                personalEvents[dateKey]
                    ?.filterIsInstance<CalendarEventItems.Note>()
                    ?.firstOrNull()?.note
            } else {
                null
            }
            val emoji = note?.let { getNotesIcon(it) } ?: ""
            // Each Birthday item becomes its own Birthday, so a day with two names gives two
            // entries.
            val birthdays = if (showBirthday) {
                personalEvents[dateKey]
                    ?.filterIsInstance<CalendarEventItems.Birthday>()
                    ?.map { item ->
                        val info = item.entry
                        // Key is the year followed by the zero-padded month and day
                        val key = "${info.year}" +
                            (if (info.month < 10) "0${info.month}" else info.month.toString()) +
                            (if (info.day < 10) "0${info.day}" else info.day.toString())
                        // For example, year 1990, month 3 and day 5 give the key 19900305.
                        Birthday(key, info.content)
                    } ?: emptyList()
            } else {
                emptyList<Birthday>()
            }
            val events = ArrayList<CalendarEvent>()
            if (showPersonalEvent) {
                personalEvents[dateKey]
                    ?.filterIsInstance<CalendarEventItems.NormalEvent>()
                    ?.mapTo(events) { it.entry.event }
            }
            cellItems.add(CalendarCellItem(cell, birthdays, emoji, moon, events))
        }
        return cellItems
    }

    /**
     * Holds lunarCalendarMutex for the whole load, so concurrent callers wait for one another.
     */
    private suspend fun loadLunarCache(context: Context, date: Calendar): String {
        return lunarCalendarMutex.withLock {
            loadLunarCalendarCache(context, date)
        }
    }

    /**
     * Reorders a row-major grid (weekday labels first, then the weeks) into column-major order for
     * the compact style, so each weekday label is followed by that weekday's days. The row count
     * comes from the number of grid days: 42 or more gives 6, more than 28 gives 5, otherwise 4.
     * Cells from other months become blank CalCell(true) cells, while labels are kept.
     */
    private fun padCalendarCells(
        month: Int,
        cells: ArrayList<CalCell?>,
        eventsOrBirthdays: ArrayList<Calendar>,
    ): ArrayList<CalCell?> {
        // Number of week rows in the grid, derived from the amount of days
        var weekdaysCount = when {
            eventsOrBirthdays.size >= 42 -> 6
            eventsOrBirthdays.size > 28 -> 5
            else -> 4
        }
        val padded = ArrayList(cells)
        val finalCellsArray = ArrayList(cells)
        for (i in padded.indices) {
            // Row-major index i (row i / 7, column i % 7) moves into column i % 7, whose height is
            // weekdaysCount + 1. With 5 weeks the height is 6: i = 0 (first label) stays at 0, i =
            // 1 (second label) goes to 6, and i = 7 (first day of the first week) goes to 1.
            val adjustedIndex = ((weekdaysCount + 1) * (i % 7)) + (i / 7)
            // Removing and then inserting at the same index replaces that entry while the list
            // keeps its length.
            if (finalCellsArray.size > adjustedIndex) finalCellsArray.removeAt(adjustedIndex)
            // padded[i]!! throws on a null cell, so the input must not contain nulls;
            // arrangeMonthlyCells passes none.
            if (padded[i]!!.type == CalCell.VIEW_TYPE_WEEKDAY_LABEL || padded[i]!!.month == month) {
                finalCellsArray.add(adjustedIndex, padded[i]!!)
            } else {
                finalCellsArray.add(adjustedIndex, CalCell(true))
            }
        }
        return finalCellsArray
    }

    /**
     * Uploads the pending note uploads and birthday caches in one request. An API error stamps -1
     * as both the last fetch time and the timestamp. A response with neither error nor data leaves
     * both unchanged. A successful upload, or an empty queue, stamps the current time.
     */
    private suspend fun syncNotesAndBirthdays(timeoutMillis: Long) {
        val notCachesRoom = getCalendarNotesUploadCaches()
        val newNote = notCachesRoom.map { it.toUserAccountNote() }
        val birthdayModels = getBirthdays2()
        val newBirthday = birthdayModels.map { it.toBirthday() }
        if (newNote.isNotEmpty() || newBirthday.isNotEmpty()) {
            // For example, 31 pending notes with 2 birthdays already take the bulk endpoint,
            // because either list above 30 is enough.
            val isOverMaxSyncSize = newNote.size > 30 || newBirthday.size > 30
            val bodyNotes = SetUserAccountNoteApiRequestData(newNote)
            val bodyBirthday = SetBirthdayApiRequestData(newBirthday)
            // Uploads of more than 30 notes or birthdays go through a separate endpoint.
            val addUserAccountNoteAndBirthdayResult: ApiResponse<SetUserAccountNoteAndBirthdayApiResponseData> =
                if (!isOverMaxSyncSize) {
                    apiService.setUserAccountNoteAndBirthday(bodyNotes, bodyBirthday, getDeviceId(), timeoutMillis)
                } else {
                    apiService.setBulkUserAccountNoteAndBirthday(bodyNotes, bodyBirthday, getDeviceId(), timeoutMillis)
                }
            if (addUserAccountNoteAndBirthdayResult.hasError() || !addUserAccountNoteAndBirthdayResult.hasData()) {
                if (addUserAccountNoteAndBirthdayResult.hasError()) {
                    setLastFetchTime(-1L)
                    saveTimestamp(-1L)
                }
                return
            }
            val data = addUserAccountNoteAndBirthdayResult.data ?: return
            // Server sync markers are stored only when positive, so a zero from the server keeps
            // the previous marker.
            if (data.lastNoteSync > 0L) {
                calendarDataStore.setLastNoteSync(data.lastNoteSync)
            }
            if (data.lastBirthdaySync > 0L) {
                calendarDataStore.setLastBirthdaySync(data.lastBirthdaySync)
            }
            // clearCache and refreshData run only after the server has accepted the upload; on
            // failure the pending lists are left as they were.
            clearCache()
            refreshData()
            setLastFetchTime(System.currentTimeMillis())
            saveTimestamp(System.currentTimeMillis())
        } else {
            setLastFetchTime(System.currentTimeMillis())
            saveTimestamp(System.currentTimeMillis())
        }
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory; listFiles()!!
     * throws if the directory can't be listed.
     */
    private fun deleteRecursively(f: File) {
        if (f.isDirectory) {
            for (c in f.listFiles()!!) deleteRecursively(c)
        }
        f.delete()
    }

    /**
     * Keeps discoveries whose display window has opened and whose end date has not passed (both
     * bounds exclusive), sorted by startDate; null input gives an empty list.
     */
    private fun getCurrentDiscoveries(discoveries: List<DiscoverySimplified>?): List<DiscoverySimplified> {
        if (discoveries == null) {
            return ArrayList()
        }
        val currentTime = System.currentTimeMillis()
        val currentList = ArrayList<DiscoverySimplified>()
        for (disc in discoveries) {
            if (currentTime > disc.displayStartDate && currentTime < disc.endDate) {
                currentList.add(disc)
            }
        }
        return currentList.sortedWith { discA, discB ->
            compareValues(discA.startDate, discB.startDate)
        }
    }

    // On 1 March of a non-leap year the events of 29 February are shown as well.
    internal fun getDateEvents(date: Calendar, map: Map<String, List<Any>>): List<Any> {
            // Entries are looked up by MMdd key, so the year of date matters only for the
            // leap-year test.
            val month = date.get(Calendar.MONTH)
            val day = date.get(Calendar.DATE)
            if (month == Calendar.MARCH && day == 1) {
                val leapDay = date.get(Calendar.YEAR)
                // Gregorian leap-year rule. In 2023 and 1900, which are not leap years, 29
                // February entries show on 1 March; in 2024 and 2000, 1 March shows only its own
                // entries.
                if (!((leapDay % 4 == 0) && ((leapDay % 100 != 0) || (leapDay % 400 == 0)))) {
                    val tmpEvents = ArrayList<Any>()
                    // 29 February entries come first, then those of 1 March.
                    tmpEvents.addAll(map["0229"] ?: emptyList())
                    tmpEvents.addAll(map["0301"] ?: emptyList())
                    return tmpEvents
                }
            }
            val dateKey = date.formatCalendarDefault("MMdd")
            return map[dateKey] ?: emptyList()
    }

    /**
     * Maps the four principal phases to icon keys. Any other phase, and null, give an empty
     * string, meaning no icon.
     */
    private fun getMoonPhaseKey(moonPhase: MoonPhase.Phase?): String{
        if (moonPhase == null) return ""
        var moonPhaseStringKey = ""
        when(moonPhase){
            MoonPhase.Phase.NEW_MOON -> moonPhaseStringKey = "MoonNew"
            MoonPhase.Phase.FIRST_QUARTER -> moonPhaseStringKey = "MoonFirstQuarter"
            MoonPhase.Phase.FULL_MOON -> moonPhaseStringKey = "MoonFull"
            MoonPhase.Phase.LAST_QUARTER -> moonPhaseStringKey = "MoonThirdQuarter"
            else -> {}
        }
        return moonPhaseStringKey
    }


    override suspend fun saveCalendarAccounts(accounts: List<NcCalendarAccount>) {
        accountRepository.saveCalendarAccounts(accounts)
    }

    /**
     * runBlocking inside this suspend function blocks the calling thread until
     * AccountSettingsBlock completes, instead of suspending.
     */
    override suspend fun getAccountSettings(): AccountSettings = runBlocking(block = AccountSettingsBlock(this@DataManagerImpl))

    /**
     * Reads a two-column CSV and adds each row that has text as a Birthday keyed by its first
     * column. The whole file is read into memory first, into a buffer sized by the descriptor's
     * statSize.
     */
    override suspend fun restoreBirthdays(uri: Uri) = withContext(Dispatchers.IO){
        val context = appContext
        val uriBirthdayList = ArrayList<Birthday>()
        val parcelFileDescriptor: ParcelFileDescriptor? = context.contentResolver.openFileDescriptor(uri, "r")
        val bytes = ByteArray(parcelFileDescriptor!!.statSize.toInt())
        val fileInputStream = FileInputStream(parcelFileDescriptor.fileDescriptor)
        fileInputStream.read(bytes)
        val byteArrayInputStream = ByteArrayInputStream(bytes)
        val inputStreamReader = InputStreamReader(byteArrayInputStream)
        val reader = CsvBeanReader(inputStreamReader, CsvPreference.STANDARD_PREFERENCE)
        val mapping = arrayOf("id", "notes")
        // The mapping binds columns by position: the first becomes id and must be present (NotNull
        // throws on an empty cell), and the second becomes notes and may be empty (Optional). The
        // header row is therefore read as an ordinary row.
        val readers: Array<CellProcessor> = arrayOf(NotNull(), Optional())
        while(true){
            val currentRoom = reader.read(CalendarNotesRoom::class.java, mapping, *readers) ?: break
            val note = currentRoom.notes
            val id = currentRoom.id
            // The header row is recognised by its id "id" and skipped, together with rows that
            // have no text.
            if(id != "id" && note != null && !TextUtils.isEmpty(note)){
                val noteContent = note.replace(",", ",")
                uriBirthdayList.add(Birthday(id, noteContent))
            }
        }
        reader.close()
        // Rows are saved in one batch after the whole file has been parsed, so a parse error saves
        // nothing.
        saveBirthdays(uriBirthdayList)
    }



    /**
     * Builds the side labels of a month grid: the upper-case month name first, then one
     * week-number label per row. weekNumberDisplayOption is a cell count: 49 or more gives 6 rows,
     * 36 to 48 gives 5, and anything else 4.
     */
    suspend fun getWeekNumberLabelArrayList(year: Int, month: Int, weekNumberDisplayOption: Int): List<String>{
        return withContext(Dispatchers.Default){
            val accountSettings = getAccountSettings()
            val context = appContext
            // A missing setting falls back to Sunday; the stored value is converted with toInt.
            val startDayOfWeek: Int = (accountSettings.calendarFirstDayOfWeek ?: Calendar.SUNDAY).toInt()
            var numberOfWeeks = 4
            if (weekNumberDisplayOption >= 49) numberOfWeeks =
                6 else if (weekNumberDisplayOption > 35) numberOfWeeks = 5
            val weekLabelList = arrayListOf<String>()
            val currentLocate = getLocale()
            val monthCalendar = Calendar.getInstance()
            // The indexed assignment is Calendar.set(year, month, date), which sets the first day
            // of the month with a zero-based month.
            monthCalendar[year, month - 1] = 1
            val date: Date = monthCalendar.time
            val monthHeader = SimpleDateFormat("MMMM", currentLocate).format(date).uppercase(currentLocate)
            weekLabelList.add(monthHeader)
            // dayOfWeek becomes the weekday before the first day of the week, which is the last
            // column. With Sunday (1) first, 0 wraps round to Saturday (7).
            var dayOfWeek = startDayOfWeek - 1
            if (dayOfWeek < 1) {
                dayOfWeek = 7
            }
            val calendar = Calendar.getInstance()
            val realYear = year
            val displayMonth = month - 1
            calendar[realYear, displayMonth] = 1
            // Walks forward from the 1st to the first day that ends a grid row; that day's week of
            // year numbers the first row. For a month starting on Wednesday with Sunday first, the
            // walk stops on Saturday, three days later.
            while (calendar[Calendar.DAY_OF_WEEK] != dayOfWeek) {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
            }
            var weekNumber = calendar[Calendar.WEEK_OF_YEAR]
            for (i in 0 until numberOfWeeks) {
                // Week numbers of 53 or more are reduced by 52, so 53 becomes 1, but only when the
                // first row ends in January. calendar does not move inside this loop, so every
                // label is checked against the first row's month.
                val weekNumberLabel = if (weekNumber >= 53 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                    weekNumber - 52
                } else {
                    weekNumber
                }
                weekLabelList.add(context.getString(R.string.week_number_label, weekNumberLabel))
                weekNumber++
            }
            weekLabelList
        }
    }

    override suspend fun clearCalendarData() {
        appDataSource.clearCalendarData()

    }

    /**
     * Emits the arranged cells of a month (one-based) again whenever the reminder flag or
     * settings, the region, account settings, birthdays, the month's notes or device calendar
     * events change.
     */
    override fun getMonthlyArrangedCalCell(
        month: Int,
        year: Int
    ): Flow<List<CalendarCell>> {
        AppLogger.log("getMonthlyArrangedCalCell")

        val reminderSettingsFlow = getReminderSettingsFlow()

        // Pairs the flag with the reminder settings so that a change in either re-runs
        // getDailyCalendar; mapLatest cancels a load still in progress.
        val addLPGasReminderSettingsFlow = combine(permittedRemindersFlow, reminderSettingsFlow) { permittedReminders, reminderSettings ->
            permittedReminders to reminderSettings
        }
        val dailyCalendarFlow = addLPGasReminderSettingsFlow.mapLatest { (permittedReminders, reminderSettings) ->
            getDailyCalendar(month, year, permittedReminders, reminderSettings)
        }
        // A failing birthday source contributes an empty list instead of ending the whole month
        // flow.
        val birthdaysFlow = observeBirthdays().catch { emit(emptyList()) }
        // combine produces its first list only after every source has emitted at least once.
        val calendarCellFlow: Flow<List<CalendarCell>> = combine(
            dailyCalendarFlow,
            getRegion(),
            getAccountSettingsFlow(),
            birthdaysFlow,
            localDataSource.getCalendarNotes(year, month).combine(getNcCalendarEvents()) { notes, events -> notes to events }
        ) { dailyCalendar, region, accountSettings, birthdays, (calendarNotes, deviceEvents) ->
            arrangeMonthlyCells(month, year, dailyCalendar, region, accountSettings, birthdays, calendarNotes, deviceEvents)
        }

        return calendarCellFlow
    }

    override suspend fun getBirthday(calendar: Calendar): Birthday? = localDataSource.getBirthday(calendar)

    /**
     * A stored check time of 0 makes the difference the whole current epoch time, so the first
     * check is always due.
     */
    suspend fun isCalendarDataVersionCheckRequired(): Boolean {
        val currentTime = System.currentTimeMillis()
        val lastUpdateTime = calendarDataStore.getLastDataVersionCheckTime()
        val timeDifference = currentTime - lastUpdateTime
        // at most one check per hour
        return timeDifference > 3600000L
    }

    override suspend fun fetchDataVersion(): String {
        return appDataSource.fetchDataVersion()
    }

    /**
     * Update local calendar data version
     *
     * @param context app context
     * @param response data returned from api.
     * @return new data version or "" (empty string) if no update
     */
    suspend fun updateCalendarDataVersion(context: Context, response: String): String {
        val currentDataVersion = calendarDataStore.getCalendarDataVersion()
        val defaultDataVersion = context.getString(R.string.calendar_data_version_default)

        // With no stored version the bundled data are in use: the response is compared with the
        // bundled default version, and the data are outdated only when the response is newer.
        if (TextUtils.isEmpty(currentDataVersion)) {
            CalendarDataSync.isSyncRequired = isVersionNewer(response, defaultDataVersion)
            return if (isVersionNewer(response, defaultDataVersion)) {
                response
            } else {
                ""
            }
        }

        // CalendarDataSync.isSyncRequired becomes false only when isVersionNewer(current, default) holds; otherwise it is
        // set to true.
        val isTriggerSyncRequired: Boolean = if (isVersionNewer(currentDataVersion, defaultDataVersion)) {
            false
        } else {
            true
        }
        CalendarDataSync.isSyncRequired = isTriggerSyncRequired

        // Worked case: with "_v12" stored, a response of "_v13" is returned, while "_v12" or lower
        // gives "", and downloadCalendarData(forceCheck) then installs nothing.
        return if (isVersionNewer(response, currentDataVersion)) {
            response
        } else {
            ""
        }
    }

    override fun getCalendarNotes(notesString: String): Flow<List<CalendarNotesRoom>> {
        return localDataSource.getCalendarNotes(notesString)
    }

    override fun getDataVersion(): String {
        return calendarDataStore.getSavedDataVersion()
    }

    /**
     * The device's Android ID goes with the user id, as in every request here that calls
     * getDeviceId.
     */
    override suspend fun deleteAccount(userId: String): ApiResponse<*> {
        val request = DeleteAccountRequest(userId, getDeviceId())
        return apiService.deleteAccount(request)
    }

    override suspend fun resetData() {
        installationStore.resetData()
    }

    /**
     * Writes each birthday with text as a row of date key and content, under an id/content header,
     * to the document at birthdayBackupUri. Null birthdays and empty contents are skipped.
     */
    override suspend fun backupBirthdays(birthdayBackupUri: Uri): Uri? {
        return withContext<Uri?>(Dispatchers.IO) {
            val birthdays = getBirthdays()
            // If openOutputStream returns null, !! throws before any writer is created.
            val writer = OutputStreamWriter(appContext.contentResolver.openOutputStream(birthdayBackupUri)!!)
            var csvWriter: CsvListWriter? = null
            try {
                csvWriter = CsvListWriter(writer, CsvPreference.STANDARD_PREFERENCE)

                //Write record
                val record = arrayOf("id", "content")

                csvWriter.writeHeader(*record)
                birthdays.forEachIndexed { _, birthday ->
                    if (birthday != null) {
                        birthday.content?.run {
                            if (!TextUtils.isEmpty(this)) {
                                val contentReplaced = this.replace(",", ",")
                                val record = listOf(birthday.dateKey, contentReplaced)
                                csvWriter?.run {
                                    write(record)
                                }
                            }
                        }
                    }
                }
                return@withContext birthdayBackupUri
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            } finally {
                // Closing writes out the buffered rows; the exception rethrown above, or one from
                // closing, reaches the caller, and the Uri is returned only when all was written.
                csvWriter?.close()
                writer.close()
            }
        }
    }

    /**
     * Replaces the cached discoveries, categories and featured discoveries. The update time is
     * stored only for a non-zero timestamp; getDiscoveryData passes the remote data version here,
     * so version 0 keeps the previous value.
     */
    fun saveDiscoverData(data: GetAllDiscoverApiResponseData, timestamp: Long) {
        preferences.saveDiscoveries(data.discoveries)
        preferences.saveCategories(data.categories)
        preferences.saveFeaturedDiscoveries(data.featuredDiscoveries)
        if (timestamp != 0L) preferences.setDiscoverLastUpdateTime(timestamp)
    }

    override fun setLastSyncTime(timestamp: Long) {
        preferences.setLastSyncTime(timestamp)
    }

    override suspend fun getSolarTerms(yearCE: Int): List<SolarTerm>?  {
        return regionRepository.getSolarTerms(yearCE)
    }

    /**
     * With example true, the preference cache is read first and a fetched result is saved into it;
     * with false, the API is always called and nothing is cached. Each catch branch returns
     * ApiResult.error, so callers get a result rather than an exception.
     */
    override suspend fun getDiscoveryDetails(discovery: DiscoverySimplified, example: Boolean): ApiResult<Discovery> {
        if (example) {
            val discoveryDetails = preferences.getDiscovery(discovery.id)
            if (discoveryDetails != null) return ApiResult.success(discoveryDetails)
        }

        try {
            val discoveryDetails = apiService.getDiscovery(discovery.id, getAppLanguageCode())
            if (example) preferences.saveDiscovery(discoveryDetails)
            return ApiResult.success(discoveryDetails)
        } catch (e: AuthorisationException) {
            return ApiResult.error(e)
        } catch (e: MyClientRequestException) {
            return ApiResult.error(e)
        } catch (e: Exception) {
            return ApiResult.error(e)
        }
    }

    /**
     * Results are cached per query string. Any non-null cached list, including an empty one, is
     * returned without a network call.
     */
    override suspend fun searchAirport(query: String): ApiResult<List<Airport>> {

        val airports = preferences.getAirports(query)
        if (airports != null) return ApiResult.success(airports)

        try{

            val fetchedAirports = apiService.searchAirports(query)
            preferences.saveAirports(query, fetchedAirports)
            return ApiResult.success(fetchedAirports)
        } catch (e: AuthorisationException) {
            return ApiResult.error(e)
        } catch (e: MyClientRequestException) {
            return ApiResult.error(e)
        } catch (e: Exception) {
            return ApiResult.error(e)
        }
    }

    override suspend fun clearPreferences() {
        calendarDataStore.clearPreferences()
    }

    /**
     * Memoises repository lookups in cache under a key built from the arguments: day, then
     * "_special" when lunar, then "_" and month when month is not empty. For day 2025, month "v3"
     * and lunar true the key is 2025_special_v3; with month "" and lunar false it is just 2025.
     * Entries stay until clearCachedData.
     */
    override suspend fun getOrFetchCachedValue(day: Int, month: String, lunar: Boolean): Any? {
        var cacheKey = day.toString()

        if (lunar) cacheKey = cacheKey + "_special"
        if (!TextUtils.isEmpty(month)) cacheKey = "${cacheKey}_${month}"

        if (cache.value[cacheKey] == null) cache.value[cacheKey] = regionRepository.getOrFetchCachedValue(day, month, lunar)

        return cache.value[cacheKey]!!
    }

    /**
     * Callers in this class write -1 after a failed sync, 0 when the sync state is reset at
     * logout, and the current time after a successful sync.
     */
    suspend fun setLastFetchTime(lastFetchTime: Long) {
        calendarDataStore.saveLastFetchTime(lastFetchTime)
    }

    override fun getLastUpdateFlow(): Flow<Long> {
        return calendarDataStore.getLastUpdateFlow()
    }

    /**
     * Every call site in this class passes the same value here as to setLastFetchTime.
     */
    suspend fun saveTimestamp(timestamp: Long) {
        calendarDataStore.storeTimestamp(timestamp)
    }

    /**
     * Does nothing when no installation record exists yet; otherwise stores a copy with the
     * general-topic flag set.
     */
    override suspend fun setHasSubscribedToPushNotificationGeneralTopic() {
        val existing = getInstallationRecord() ?: return
        val updated = existing.copy(isSubscribedToPushNotificationGeneralTopic = true)
        saveInstallationRecord(updated)
    }

    override suspend fun getSubscribedTopics(): List<String> = appDataSource.getSubscribedTopics()

    // Installation

    override suspend fun getInstallationRecord(): InstallationRecord? =
            installationStore.getInstallationRecord()

    override suspend fun setLastSelectedInboundAirport(airport: Airport) {
        withContext(Dispatchers.IO) { preferences.setLastSelectedInboundAirport(airport) }
    }

    override suspend fun getLastSelectedOutboundAirport(): Airport? =
            withContext(Dispatchers.IO) { preferences.getLastSelectedOutboundAirport() }

    /**
     * Builds the data of the selected day. Four source flows (device events, birthdays, notes, and
     * calendar-data festivals filtered by region) each map their days to CalendarEventItems keyed
     * by yyyyMMdd. mergeCalendarEvents joins them, and the result is combined with settings and
     * region into one CalendarCellData. A request covers the selected day alone or, with
     * fetchExtraFlow true, the seven days starting from it.
     */
    override suspend fun combineCalendarFlows(
            calendarFlow: MutableStateFlow<Calendar>,
            fetchExtraFlow: MutableStateFlow<Boolean>
    ): Flow<CalendarCellData?> {
        val accountSettingsFlow = getAccountSettingsFlow()
        val regionFlow = getRegion()

        val normalFlow =
                combine(
                        userProfileState,
                        getReminderSettingsFlow(),
                        calendarFlow,
                        fetchExtraFlow
                ) { userProfile, reminderSettings, calendar, fetchExtra ->
                    createNormalEventsRequest(userProfile, reminderSettings, calendar, fetchExtra)
                }
                        .transformLatest { request -> emit(loadNormalEvents(request)) }
                        .mapLatest { events -> groupEventsByDate(events) }

        val birthdaysFlow =
                combine(
                        observeBirthdays(),
                        calendarFlow,
                        fetchExtraFlow
                ) { birthdays, calendar, fetchExtra ->
                    loadBirthdayEvents(birthdays, calendar, fetchExtra)
                }

        val classicalFlow =
                combine(calendarFlow, fetchExtraFlow) { calendar, fetchExtra ->
                    calendar to fetchExtra
                }
                        .transformLatest { (calendar, fetchExtra) ->
                            emit(loadClassicalEvents(calendar, fetchExtra))
                        }

        // flatMapLatest switches to the festivals of the newest calendar; observeReminders itself
        // reloads when fetchExtraFlow changes.
        val remindersFlow =
                combine(
                        calendarFlow.flatMapLatest { calendar ->
                            observeReminders(calendar, fetchExtraFlow)
                        },
                        getRegion()
                ) { reminders, region ->
                    filterRemindersForRegion(reminders, region)
                }

        // flowOn moves the four loads and their merge to the IO dispatcher; the outer combine
        // below runs in the collector's context.
        val newFlow =
                combine(
                        normalFlow,
                        birthdaysFlow,
                        classicalFlow,
                        remindersFlow
                ) { normal, birthdays, classical, reminders ->
                    mergeCalendarEvents(normal, birthdays, classical, reminders)
                }
                        .flowOn(Dispatchers.IO)

        return combine(
                calendarFlow,
                fetchExtraFlow,
                accountSettingsFlow,
                regionFlow,
                newFlow
        ) { calendar, fetchExtra, accountSettings, region, events ->
            buildCalendarCellData(calendar, fetchExtra, accountSettings, region, events)
        }
    }

    /**
     * Null when no profile is cached or the profile has no referral.
     */
    override fun getReferral(): Referral? {
        return userProfile?.referral
    }

    /**
     * Writes every note with text as an id/notes row under that header. Exceptions from writing
     * are rethrown before the writers are closed. The Uri is returned only when closing both
     * writers succeeds; an exception while closing gives null.
     */
    override suspend fun backupCalendarNotes(uri: Uri): Uri? {
        return withContext(Dispatchers.IO) {
            val notes = getCalendarNotes()

            val outputStreamWriter =
                    OutputStreamWriter(
                            appContext.contentResolver.openOutputStream(uri)
                    )

            var csvWriter: CsvListWriter? = null
            try {
                csvWriter =
                        CsvListWriter(
                                outputStreamWriter,
                                CsvPreference.STANDARD_PREFERENCE
                        )

                val headers = ArrayList<String>()
                headers.add("id")
                headers.add("notes")
                val headerArray = headers.toTypedArray()
                csvWriter.writeHeader(*headerArray)

                for (i in notes.indices) {
                    if (notes[i] != null &&
                                    notes[i].notes != null &&
                                    !TextUtils.isEmpty(notes[i].notes)
                    ) {
                        val row = ArrayList<Any>()
                        val notesString =
                                notes[i].notes!!.replace(",", ",")
                        row.add(notes[i].id)
                        row.add(notesString)
                        csvWriter.write(row)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            } catch (e: Throwable) {
                // Other failures reach the caller as well, so a partial backup is not reported as saved.
                throw e
            }
            if (csvWriter == null) {
                return@withContext null
            }
            try {
                csvWriter.close()
                outputStreamWriter.close()
                return@withContext uri
            } catch (e: Exception) {
                e.printStackTrace()
            }
            null
        }
    }

    override suspend fun resetPassword(
            email: String,
            code: String,
            newPassword: String
    ): ApiResponse<*> {
        return apiService.resetPassword(ResetPasswordRequest(email, code, newPassword))
    }

    override suspend fun getBirthdays(): List<Birthday> {
        return localDataSource.getBirthdays()
    }

    override suspend fun loadCalendarEvents(calendar: Calendar): Int =
            withContext(Dispatchers.IO) {
                loadEventCount(calendar)
            }

    /**
     * Returns the stored column height for this key, computing it on first use: the grid's week
     * count (42 or more days gives 6, over 28 gives 5, else 4) plus one row for the weekday label.
     * For a 35-day grid that is 5 + 1 = 6, which is both stored and returned. day carries the
     * first day of the week (see getColumnCount), and month is one-based.
     */
    override fun getCalendarColumnCount(day: Int, month: Int, year: Int): Int {
        AppLogger.d("getCalendarColumnCount")
        val calView = preferences.getCalendarColumnCount(day, month, year)
        return if (calView == 0) {
            // getFullCalendarMonth takes a zero-based month, hence month - 1; with
            // shouldMinimizeWeeks true it also saves the month layout itself.
            val numCalendar = getFullCalendarMonth(year, month - 1, day, true).size
            var cellsPerColumn = 4
            when {
                numCalendar >= 42 -> cellsPerColumn = 6
                numCalendar > 28 -> cellsPerColumn = 5
            }
            // The prefix ++ increments before storing, so the stored and returned values both
            // include the label row.
            preferences.setCalendarColumnCount(day, month, year, ++cellsPerColumn)
            cellsPerColumn
        } else {
            calView
        }
    }

    override suspend fun requestPasswordReset(email: String): ApiResponse<*> {
        val request = RequestResetPasswordRequest(email)
        request.setExtensible(true)
        return apiService.requestResetPassword(request)
    }

    override suspend fun loadCalendarEventsWithCallback(calendar: Calendar): Int =
            withContext(Dispatchers.IO) {
                loadEventCountWithCallback(calendar)
            }

    /**
     * Empties only the getOrFetchCachedValue map; calendar years, zodiac months and moon phases
     * stay cached.
     */
    override fun clearCachedData() {
        cache.value.clear()
    }

    /**
     * Picks up to discoveriesCount discoveries that are announced but not yet started, meaning now
     * is after displayStartDate and before startDate. When more qualify, those with
     * isCreatedByAdmin false come first (a null flag counts with the admin ones), and any surplus
     * or shortfall is settled by a random pick. For a count of 3 with 2 such user entries and 5
     * others, both user entries plus one random other are returned, sorted by startDate.
     */
    override fun getActiveDiscoveries(
            discoveriesCount: Int,
            discoveries: List<DiscoverySimplified>?
    ): List<DiscoverySimplified> {
        if (discoveries == null) {
            return ArrayList()
        }
        val currentTimestamp = System.currentTimeMillis()
        val activeDiscoveries =
                discoveries.filter { s ->
                    currentTimestamp > s.displayStartDate &&
                            currentTimestamp < s.startDate
                }
        return when {
            activeDiscoveries.size <= discoveriesCount ->
                    activeDiscoveries.sortedBy { it.startDate }
            else -> {
                val userCreatedDiscoveries =
                        activeDiscoveries.filter { d ->
                            d.isCreatedByAdmin == false
                        }
                val topDiscoveries =
                        when {
                            userCreatedDiscoveries.size == discoveriesCount ->
                                    userCreatedDiscoveries
                            // Shuffling can give a different choice on each call, so the result is
                            // not stable between calls.
                            userCreatedDiscoveries.size > discoveriesCount ->
                                    userCreatedDiscoveries
                                            .asSequence()
                                            .shuffled()
                                            .take(discoveriesCount)
                                            .toList()
                            else -> {
                                val adminCreatedDiscoveries =
                                        activeDiscoveries
                                                .filter { d ->
                                                    d.isCreatedByAdmin != false
                                                }
                                                .asSequence()
                                                .shuffled()
                                                .take(
                                                        discoveriesCount -
                                                                userCreatedDiscoveries.size
                                                )
                                                .toList()
                                if (userCreatedDiscoveries.isEmpty()) {
                                    adminCreatedDiscoveries
                                } else {
                                    val combinedDiscoveries =
                                            userCreatedDiscoveries + adminCreatedDiscoveries
                                    combinedDiscoveries
                                }
                            }
                        }
                topDiscoveries.sortedBy { it.startDate }
            }
        }
    }

    override suspend fun verifyEmailPin(email: String, pin: String): ApiResponse<*> {
        return apiService.verifyEmailPin(
                VerifyEmailPinRequest(email, pin, getDeviceId())
        )
    }

    override suspend fun getRegionAdditionalInfo(): RegionAdditionalInfo =
            regionRepository.getRegionAdditionalInfo()

    /**
     * Loads the Chinese zodiac data for the given [year] and [calMonth] on the IO dispatcher.
     */
    override suspend fun getChineseZodiacMonth(
        year: Int,
        calMonth: Int
    ): ChineseZodiacMonth = withContext(Dispatchers.IO) {
        val cacheHelper = Cache(context)
        return@withContext cacheHelper.readChineseMonth(context, year, calMonth)
    }


    /**
     * Events published by the cache store, passed through unchanged.
     */
    override val statusFlow: Flow<Event<*>>
        get() = cacheStore.eventFlow


    /**
     * Returns a [CalMonth] for the requested [year] and [calMonth] index.
     *
     * Fetches the full year via [getCalYear], then locates the month matching the supplied
     * [year] and [calMonth]. Returns a failure result if no matching month exists.
     */
    override suspend fun getCalMonth(year: Int, calMonth: Int, region: Region): ApiResult<CalMonth> =
        withContext(Dispatchers.Default) {
            // getCalYear serves the year from calYearCache after the first call for a region, so
            // repeated month requests don't reload it.
            val calYear = getCalYear(year, region)
            for (calMonth_ in calYear.calMonths) {
                if (calMonth == calMonth_.month && year == calMonth_.year) {
                    return@withContext ApiResult.success(calMonth_)
                }
            }
            // Failed to get month
            return@withContext ApiResult.failure(Exception(appContext.getString(R.string.error_occurred)))
        }

    override suspend fun loginWithEmailPassword(
        username: String,
        password: String
    ): ApiResult<LoginResult> {
        val request = EmailPasswordLoginRequest(
            username,
            password,
            "EMAIL_PASSWORD",
            "google",
            getDeviceId(),
        )
        return try {
            // The session is stored on the IO dispatcher before success is returned, so callers
            // already see the token and the logged-in flag. Because this runs inside try, a
            // failure while storing also becomes a failure result.
            val response = apiService.login(request)
            // Login success case
            withContext(Dispatchers.IO) { saveLoginResponse(response, true) }
            ApiResult.success(response)
        } catch (e: AuthorisationException) {
            ApiResult.failure(e)
        } catch (e: MyClientRequestException) {
            ApiResult.failure(e)
        } catch (e: Exception) {
            ApiResult.failure(e)
        }
    }

    /**
     * Chooses between the preference cache and the API by comparing the discovery-data version
     * from Remote Config with the last saved version. Without forceRemoteRefresh, an empty version
     * uses the cache, and a version of 0 or one that does not parse as a number goes to the API.
     * Otherwise a version not above the saved one uses the cache: remote 7 with saved 7 reads the
     * cache, remote 8 fetches. loadVersionString yields "0" when Remote Config is not set up,
     * which therefore fetches.
     */
    override suspend fun getDiscoveryData(forceRemoteRefresh: Boolean): ApiResult<Triple<List<FeaturedDiscovery>, List<Category>, List<DiscoverySimplified>>> {
        val assetPos = withContext(Dispatchers.IO) { loadVersionString() }
        // An empty value (the key absent from the remote config) counts as version 0.
        val localVersion = assetPos.toLongOrNull() ?: 0L
        var needRemote = true
        if (!forceRemoteRefresh) {
            if (assetPos.isNotEmpty()) {
                val cachedVersion = preferences.getDataVersion()
                AppLogger.log(
                    "getDiscoveryData RemoteConfig: latestDataVersion: $localVersion    dataVersion: $cachedVersion"
                )
                if (localVersion != 0L && localVersion <= cachedVersion) {
                    needRemote = false
                }
            } else {
                needRemote = false
            }
        }
        if (!needRemote) {
            // The cached branch needs no network; cached discoveries are simplified the same way
            // as fresh ones.
            val cached = preferences.getCachedDiscoveries()
            return ApiResult.success(
                Triple(
                    preferences.getFeaturedDiscoveries(),
                    preferences.getCategories(),
                    simplifyDiscoveries(cached)
                )
            )
        }
        return try {
            // The fixed code and the app language go with the request. The airport cache is
            // cleared only after a response has arrived, just before the new discovery data are
            // saved.
            val response = apiService._getAllDiscoveries("THA", getAppLanguageCode())
            preferences.clearAirportCache()
            saveDiscoverData(response, localVersion)
            ApiResult.success(Triple(
                response.featuredDiscoveries,
                response.categories,
                simplifyDiscoveries(response.discoveries)
            ))
        } catch (e: AuthorisationException) {
            ApiResult.failure(e)
        } catch (e: MyClientRequestException) {
            ApiResult.failure(e)
        } catch (e: Exception) {
            ApiResult.failure(e)
        }
    }

    override fun getContext(): Context = appContext

    /**
     * Compares versions as integers after lower-casing and removing every "_v", so "_V13" against
     * "_v12" gives 13 > 12, which is true. A null or empty new version is never newer, and an
     * empty old one always is. Anything that is not a number after stripping throws
     * NumberFormatException.
     */
    override fun isVersionNewer(newVersion: String?, oldVersion: String?): Boolean {
        if (newVersion.isNullOrEmpty()) return false
        if (oldVersion.isNullOrEmpty()) return true
        val newVersionNum = newVersion.lowercase(Locale.getDefault()).replace("_v", "").toInt()
        val oldVersionNum = oldVersion.lowercase(Locale.getDefault()).replace("_v", "").toInt()
        return newVersionNum > oldVersionNum
    }

    /**
     * A missing or empty calendar_data folder hands "" to calendarDataStore.fetchRemoteData and
     * reports false. Which version the folder holds is not checked here.
     */
    override suspend fun checkRemoteCalendarDataExistence(): Boolean {
        // Check if calendar data folder exists
        val calendarDataFolder =
            File(appContext.filesDir.absolutePath + File.separator + "calendar_data")
        val files: Array<out File?>? = calendarDataFolder.listFiles()
        if (!calendarDataFolder.isDirectory || files.isNullOrEmpty()) {
            // Data folder does not exist or does not contain sub files
            calendarDataStore.fetchRemoteData("")
            return false
        }
        return true
    }

    override suspend fun getCalendarNotesUploadCaches(): List<CalendarNotesUploadCacheRoom> =
        localDataSource.getCalendarNotesUploadCaches()

    override suspend fun updateCalendar(calendar: Calendar, userId: String, updateNotes: Boolean) {
        localDataSource.updateCalendar(calendar, userId, updateNotes)
    }

    override suspend fun syncCalendar(calendar: Calendar) {
        localDataSource.syncCalendar(calendar)
    }

    override suspend fun setLastSelectedOutboundAirport(airportPos: Airport) {
        withContext(Dispatchers.IO) { preferences.setLastSelectedOutboundAirport(airportPos) }
    }


    /**
     * Fetches the user profile from the remote API and stores it locally when the response
     * carries data without an error.
     */
    override suspend fun getUserProfile(): GetUserProfileApiResponse {
        val response = apiService.getUserProfile(GetUserProfileRequest())
        if (!response.hasError() && response.hasData()) {
            updateUserProfile(response.data as UserProfile)
        }
        return response
    }

    /**
     * Uses the same CSV rules as restoreBirthdays (first column required, second optional, header
     * row skipped by its id). Each kept row is stored as a note through saveCalendarNotes(list)
     * after the whole file has been parsed.
     */
    override suspend fun restoreCalendarNotes(uri: Uri) {
        withContext(Dispatchers.IO) {
            val list = ArrayList<CalendarNotesRoom>()
            val descriptor = appContext.contentResolver.openFileDescriptor(uri, "r")!!
            val bytes = ByteArray(descriptor.statSize.toInt())
            FileInputStream(descriptor.fileDescriptor).read(bytes)
            val reader = InputStreamReader(ByteArrayInputStream(bytes))
            // CSV bean reader over the "id" and "notes" columns
            val csvReader = CsvBeanReader(reader, CsvPreference.STANDARD_PREFERENCE)
            val header = arrayOf("id", "notes")
            val processors = arrayOf<CellProcessor>(NotNull(), Optional())
            while (true) {
                val room = csvReader.read(CalendarNotesRoom::class.java, header, *processors) ?: break
                val notes = room.notes
                // Skip the header row and rows without notes
                if (room.id != "id" && notes != null && !TextUtils.isEmpty(notes)) {
                    room.notes = notes.replace(",", ",")
                    list.add(room)
                }
            }
            csvReader.close()
            saveCalendarNotes(list)
        }
    }

    override suspend fun getCalendarNotes2(calendar: Calendar): CalendarNotes2 {
        return withContext(Dispatchers.IO) {
            loadCalendarNotes(calendar)
        }
    }

    override fun setFlag(flag: Boolean) {
        flagState.value = flag
    }

    /**
     * Chooses stores the same way as saveCalendarNotes: the Room-backed local source when
     * migrated, otherwise the legacy writer, which does not receive sync.
     */
    override suspend fun saveCalendarNotesWithoutSync(calendar: Calendar, notes: String, sync: Boolean) {
        withContext(Dispatchers.IO) {
            if (PreferenceUtils.getBoolean(context, "HasMigratedToCalendarNotesRoomData", false)) {
                localDataSource.updateCalendar(calendar, notes, sync)
            } else {
                androidx.activity.t_2.N(calendar, notes)
            }
        }
    }

    override suspend fun getLastSelectedInboundAirport(): Airport {
        return withContext(Dispatchers.IO) {
            preferences.getLastSelectedInboundAirport()
        }
    }

    override fun setLocale(locale: Locale) {
        // What was looked up before is forgotten, so getLocale and getAppLanguageCode read the stored choice again.
        ThemeLocaleHolder.locale = null
        languageCode = null
        val conf = context.resources.configuration
        conf.setLocale(locale)
        // Later reads through appContext, such as string resources in getCalMonth or getNotesIcon,
        // use this locale; context itself is not replaced.
        appContext = context.createConfigurationContext(conf)
    }

    override fun getFlagFlow(): StateFlow<Boolean?> {
        return calendarNotesStore
    }

    override suspend fun getSolnoLixYear(
        year: Int,
        currentVersion: String,
        x: Boolean,
    ): SolnoLixYear {
        // The value is cached by getOrFetchCachedValue under a key built from year, x and
        // currentVersion; the cast throws if it is not SolnoLixLocalisedData.
        val result = getOrFetchCachedValue(year, currentVersion, x) as SolnoLixLocalisedData
        // deviceId holds the app language code, which is matched exactly against each entry's
        // localeName.
        val deviceId = getAppLanguageCode()
        for (i in result.solnoLixData.indices) {
            // Falls back to the first entry when no localeName matches; an empty solnoLixData
            // list throws here.
            if (deviceId.equals(result.solnoLixData[i].localeName)) {
                return result.solnoLixData[i].data
            }
        }
        return result.solnoLixData[0].data
    }

    /**
     * Returns one Birthday per name on the date: stored content may hold several names joined by
     * §, which are split, with blank parts dropped. On 1 March of a non-leap year the 29 February
     * list and the 1 March list are both read, in that order, before sorting with
     * BirthdayComparator.
     */
    override suspend fun getUpcomingBirthdayListByCalendar(calendar: Calendar): List<Birthday> {
        val list = ArrayList<Birthday>()
        val year = calendar[Calendar.YEAR]

        // Get candidate birthday keys for the date; on March 1 of a non-leap year, the February 29 key as well
        val isFeb29 = calendar[Calendar.MONTH] == Calendar.MARCH && calendar[Calendar.DAY_OF_MONTH] == 1 && !(year % 4 == 0 && ((year % 100 != 0) || (year % 400 == 0)))
        val dateKey = if (isFeb29) {
            "0229"
        } else {
            calendar.formatCalendarDefault("MMdd")
        }

        val upcomingBirthdays = localDataSource.getBirthdayListByDateKey(dateKey) +
            if (isFeb29) localDataSource.getBirthdayListByDateKey("0301") else emptyList()

        // Extract birthday content from list
        for (birthday in upcomingBirthdays) {
            if (birthday.content.contains("§")) {
                val birthdayWithSpecialChar = birthday.content.split("§").toTypedArray()
                for (birthdayContent in birthdayWithSpecialChar) {
                    if (!birthdayContent.isBlank()) {
                        list.add(
                            Birthday(
                                birthday.dateKey,
                                birthdayContent,
                            ),
                        )
                    }
                }
            } else {
                list.add(birthday.copy())
            }
        }
        return list.sortedWith(BirthdayComparator())
    }

    override suspend fun verifyUserEmail(
        email: String,
        userEnteredTokenInt: String,
    ): ApiResponse<*> {
        val verifyUserEmailRequest = VerifyUserEmailRequest(email, userEnteredTokenInt, getDeviceId())
        return apiService.verifyUserEmail(verifyUserEmailRequest)
    }

    override fun clearAirportCache() {
        preferences.clearCache()
    }


    /**
     * Removes one name from the entry for its date. A birthday whose date can't be converted, or
     * whose entry is blank, is ignored. An entry with a single name is handed to
     * localDataSource.syncCalendar without comparing names. An entry of several names joined by §
     * is saved again without every part equal to birthday.content, so deleting Ben from Ann§Ben
     * leaves [Ann].
     */
    override suspend fun deleteBirthday(birthday: Birthday) {
        val calendar = birthday.toCalendar() ?: return
        val calendarNotes = localDataSource.getBirthday(calendar = calendar)
        if (calendarNotes?.content.isNullOrBlank()) {
            return
        }

        // Parse the current notifications into a list
        if (!calendarNotes!!.content.contains("§")) {
            localDataSource.syncCalendar(calendar)
            return
        }
        val oldBirthdaysArray = calendarNotes.content.split("§").toTypedArray()

        // Keep only the birthdays that differ from the deleted one
        val newBirthdaysList = oldBirthdaysArray.filter { !it.contentEquals(birthday.content) }

        // saveNotifications writes the remaining names back for that date.
        localDataSource.saveNotifications(calendar, newBirthdaysList)
    }

    /**
     * The migration flag is read on every call; saveNoteFromCompose calls this with sync true.
     */
    override suspend fun saveCalendarNotes(calendar: Calendar, notes: String, sync: Boolean) {
        withContext(Dispatchers.IO) {
            if (PreferenceUtils.getBoolean(context, "HasMigratedToCalendarNotesRoomData", false)) {
                localDataSource.updateCalendar(calendar, notes, sync)
            } else {
                androidx.activity.t_2.N(calendar, notes)
            }
        }
    }

    // Downloads the account's notes and birthdays and merges them with the locally cached uploads;
    // the upload that ends it has timeoutMillis to finish.
    override suspend fun downloadUserAccountNotesAndBirthdayFromCloudThenMerge(timeoutMillis: Long): Unit = withContext(Dispatchers.IO) {
        // Merges in three steps: notes, then birthdays, then syncNotesAndBirthdays uploads
        // whatever is still pending. A local entry stays pending when the server lacks it, when
        // the server's text is blank, or when both texts were joined; it leaves the queue when the
        // texts match or the local text is blank. An exception stamps -1 as fetch time and
        // timestamp and is rethrown, while an error response stamps -1 without throwing.
        try {
            val accId = calendarDataStore.getAccountId()
            val lastSyncTime = getLastSyncTime()
            val deviceId = getDeviceId()
            // The endpoint answers one month (the current one) of the signed-in account, or of this device as a guest.
            val today = getTodayCalendar()
            // The month is sent one-based, so March 2025 goes out as 2025 and 3.
            val response = apiService.getUserAccountNoteAndBirthday(today[Calendar.YEAR].toLong(), (today[Calendar.MONTH] + 1).toLong(), apiService.getApiHeader().authorization, if (loggedInFlow.value) 1L else 0L)
            if(!response.hasError() && response.hasData()){

                val responseData = response.data
                //Update note and birthday last syncs
                if(responseData.lastNoteSync > 0){
                    calendarDataStore.setLastNoteSync(responseData.lastNoteSync )
                }

                if(responseData.lastBirthdaySync > 0){
                    calendarDataStore.setLastBirthdaySync(responseData.lastBirthdaySync)
                }
                //Save notes
                val onlineNotes = responseData.userAccountNoteList
                // Pending uploads keyed by date; an entry keyed "id" is dropped, as the restore
                // methods drop their header row.
                val localNotes: MutableMap<String,String>  = getCalendarNotesUploadCaches().map{it.id  to it.notes}.toMap(
                    LinkedHashMap<String,String>()
                ).apply {remove("id")}

                val notesR =  ArrayList<CalendarNotesRoom>()
                for(i in 0 until onlineNotes.count()){

                    val onlineNote = onlineNotes[i]

                    val dateKey = onlineNote.dateKey


                    if(localNotes.containsKey(dateKey)){
                        val onlineNoteText = onlineNote.notes
                        //Online and local are same
                        if(localNotes[dateKey] == onlineNoteText){
                            localNotes.remove(dateKey)
                        }
                        else{

                            val localNoteCache = localNotes[dateKey]!!
                            //If local note is somehow blank, just use online note
                            if(localNoteCache.isBlank()){
                                notesR.add(onlineNote.toCalendarNotesRoom())
                                localNotes.remove(dateKey)

                            }
                            else{
                                // A blank online text leaves the local one pending and unsaved
                                // here, so it is uploaded at the end.
                                if(onlineNoteText.isNotBlank()){
                                    // When both sides have text, they are joined as local, " | ",
                                    // online and cut to note_char_limit characters, so local "Gym"
                                    // and online "Dentist" give "Gym | Dentist". The joined text
                                    // is saved and also kept pending so the server receives it.
                                    var text = "$localNoteCache | $onlineNoteText"

                                    val mergedNoteLimit = appContext.resources.getInteger(R.integer.note_char_limit)
                                    if(text.length > mergedNoteLimit){
                                        text = text.substring(0, mergedNoteLimit)
                                    }

                                    localNotes.put(dateKey,text)
                                    val room = CalendarNotesRoom()
                                    room.id = dateKey
                                    room.notes = text
                                    notesR.add(room)



                                }
                            }

                        }


                    }
                    else{
                        // A date known only to the server is saved locally and not queued.
                        notesR.add(onlineNote.toCalendarNotesRoom())
                    }

                }
                // The upload queue is rebuilt from what is left in localNotes, replacing the
                // previous queue.
                val uploadCaches = localNotes.map{ CalendarNotesUploadCacheRoom(it.key, it.value)}
                clearCalendarNotesUploadCache()
                cacheCalendarNotesUploads(uploadCaches)
                saveCalendarNotes2(notesR)

                //Save birthdays

                val onlineBirthdaysReg = responseData.birthdayList
                val onlineBirthdaysCuurent = getBirthdays2()

                // Pending birthday caches keyed by date, handled with the same rules as the notes
                // above.
                val localBirthdays: MutableMap<String,String> = onlineBirthdaysCuurent.map {it.dateKey to it.content}.toMap(LinkedHashMap<String,String>()).apply {
                    remove("id")
                }
                val birthdaysToInsert = ArrayList<Birthday>()
                for(i in 0 until onlineBirthdaysReg.count()){

                    val onlineBirthdayReg = onlineBirthdaysReg[i]
                    val dateKey = onlineBirthdayReg.dateKey

                    if(localBirthdays.containsKey(dateKey)){
                        val onlineBirthdayContent = onlineBirthdayReg.content

                        //Online and local are same
                        if(localBirthdays[dateKey] == onlineBirthdayContent ){
                            localBirthdays.remove(dateKey)
                        }
                        else{
                            val localBirthday = localBirthdays[dateKey]!!
                            //Local is somehow blank
                            if(localBirthday.isBlank()){
                                // A blank local birthday is replaced by the server's content,
                                // which is saved and no longer pending.
                                birthdaysToInsert.add(onlineBirthdayReg )
                                localBirthdays.remove(dateKey)
                            }
                            else{
                                //Some authentic content present, both online and local

                                if(onlineBirthdayContent.isNotBlank()){
                                    // Birthdays are joined with § instead of " | ", since §
                                    // separates names in stored content; the same note_char_limit
                                    // cut applies.
                                    var content = "$localBirthday§$onlineBirthdayContent"

                                    val mergedNoteLimit = appContext.resources.getInteger(R.integer.note_char_limit)
                                    if(content.length > mergedNoteLimit){
                                        content = content.substring(0, mergedNoteLimit)
                                    }

                                    localBirthdays[dateKey] = content
                                    birthdaysToInsert.add(Birthday(dateKey,content))


                                }
                            }
                        }
                    }
                    else{
                        // As with notes, a date only the server has is saved locally and not
                        // queued.
                        birthdaysToInsert.add(onlineBirthdayReg )
                    }


                }
                val birthdayCaches = localBirthdays.map{BirthdayCache(it.key,it.value) }
                // The birthday queue is rebuilt from the remaining local entries.
                clearBirthdayCaches()
                saveBirthdayCaches( birthdayCaches )

                //Insert to local db
                saveBirthdays(birthdaysToInsert)

                // The upload runs only after both merges have been saved, with the caller's
                // timeout.
                syncNotesAndBirthdays(timeoutMillis)

            }
            else if(response.hasError()){
                setLastFetchTime(-1)
                saveTimestamp(-1)
            }


        } catch (e: Exception){
            e.printStackTrace()
            setLastFetchTime(-1)
            saveTimestamp(-1)
            throw e
        }




    }

    /**
     * Calendar Data from Local Database
     */
    override fun getCalendarNotes(year: Int, month: Int): Flow<List<CalendarNotesRoom>> {
        // distinctUntilChangedBy { it } drops any emission equal to the previous list.
        return localDataSource.getCalendarNotes(year, month).distinctUntilChangedBy { it }
    }

    override suspend fun getBirthdays2(): List<BirthdayCache> {
        return localDataSource.getBirthdayList()
    }

    override suspend fun updatePassword(currentPassword: String, newPassword: String): ApiResponse<*> {
        return apiService.updatePassword(UpdatePasswordRequest(currentPassword, newPassword))
    }

    override suspend fun saveCalendarNotes(notes: ArrayList<CalendarNotesRoom>) {
        localDataSource.saveCalendarNotes(notes)
    }

    override suspend fun getUpdateSettingsScreenCalendarDataLabelEvent(): UpdateSettingsScreenCalendarDataLabelEvent {
        return UpdateSettingsScreenCalendarDataLabelEvent(
            calendarDataStore.getCalendarDataLabel(),
            calendarDataStore.getCalendarDataSubLabel(),
            calendarDataStore.getCalendarDataTimestamp()
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun getRegion(): Flow<Region> {
        return regionRepository2.getRegion() as Flow<Region>
    }

    override fun isOnboarded(): Boolean {
        return preferences.isOnboarded()
    }

    @AnyThread
    override fun recover() {
        return

    }

    override fun shouldRecover(): Boolean? {
        return null

    }

    @MainThread
    override fun setOnboarded(onboarded: Boolean) {
        preferences.setOnboarded(onboarded)
    }

    override fun getNotesByMonth(month: Int): Flow<List<CalendarNotesRoom>?> {
        return localDataSource.getNotesByMonth(month)
    }

    override suspend fun saveBirthdays(birthdays: ArrayList<Birthday>) {
        localDataSource.saveBirthdays(birthdays)
    }

    override suspend fun saveBirthday(birthdayCache: BirthdayCache) {
        localDataSource.saveBirthday(birthdayCache)
    }

    override suspend fun getBirthday(id: Int): BirthdayCache? {
        return localDataSource.getBirthday(id)
    }

    override suspend fun addBirthdays(birthdays: ArrayList<BirthdayCache>) {
        localDataSource.addBirthdays(birthdays)
    }

    override fun isAdFree(): Boolean {
        return preferenceHelper.isAdFree()
    }

    override fun shouldShowAd(): Boolean {
        return preferenceHelper.shouldShowAd()
    }

    override fun shouldShowDailyNotesAd(): Boolean {
        return preferenceHelper.shouldShowDailyNotesAd()
    }

    override fun adCounterDailyNotesAd(): Int {
        return preferenceHelper.getAdCounterDailyNotesAd()
    }

    override fun incrementAndGetAdCounterDailyNotesAd(): Int {
        return preferenceHelper.incrementAndGetAdCounterDailyNotesAd()
    }

    override fun resetAdCounterDailyNotesAd() {
        return preferenceHelper.resetAdCounterDailyNotesAd()
    }


    override fun getFcmToken(): String? {
        return adController.getFcmToken()
    }

    override suspend fun getFestYear(year: Int): FestYear {
        return regionRepository.getFestYear(year)
    }

    /**
     * runBlocking blocks the calling thread until fetchProfileBlock returns.
     */
    override fun fetchUserProfileBlocking(): Any? {
        return runBlocking {
            fetchProfileBlock(this@DataManagerImpl)
        }
    }

    /**
     * After the call, the cached profile, if there is one, is merged with the update and stored
     * through updateUserProfile; with no cached profile, nothing is stored locally.
     */
    override suspend fun updateUserProfile(profile: UpdateUserProfile): ApiResponse<*> {
        val response = ApiResponse<String>().apply { data = apiService.updateUserProfile(UpdateUserProfileRequest(User = profile)) }
        if (!response.hasError()) {
            userProfile?.let {
                // Only non-empty fields of the update replace the cached profile's values
                var newProfile: UserProfile = if (!TextUtils.isEmpty(profile.name)) it.copy(name = profile.name) else it
                if (!TextUtils.isEmpty(profile.email)) {
                    newProfile = newProfile.copy(email = profile.email)
                }
                if (!TextUtils.isEmpty(profile.strBirthday)) {
                    newProfile = newProfile.copy(strBirthday = profile.strBirthday)
                }
                if (!TextUtils.isEmpty(profile.language)) {
                    newProfile = newProfile.copy(language = profile.language)
                }
                if (!TextUtils.isEmpty(profile.profilePhotoUrl)) {
                    newProfile = newProfile.copy(profilePhotoUrl = profile.profilePhotoUrl)
                }
                updateUserProfile(newProfile)
            }
        }
        return response
    }

    /**
     * postLogout runs after a response without error, and also for MyClientRequestException with
     * status 9; other failures keep the local session.
     */
    override suspend fun logout(userId: Int?): ApiResult<ApiResponse<*>> {
        val logoutRequest = LogoutRequest(userId = userId)
        return try {
            val res = apiService.logout(logoutRequest)
            if (!res.hasError()) {
                postLogout()
            }
            ApiResult.success(res)
        } catch (ex: AuthorisationException) {
            ApiResult.error(ex)
        } catch (ex: MyClientRequestException) {
            // Status 9 also ends the local session
            if (ex.statusCode == 9) {
                postLogout()
            }
            ApiResult.error(ex)
        } catch (exception: Exception) {
            ApiResult.error(exception)
        }
    }

    override fun setLoggedIn(isLoggedIn: Boolean) {
        loggedInFlow.value = isLoggedIn
    }


    override suspend fun runTask(taskType: Int): Boolean {
        return appDataSource.runTask(taskType)
    }

    override suspend fun getLunarDate(targetCalendar: Calendar, isSixtyFormat: Boolean): YunoLunar {
        return withContext(Dispatchers.Default) {
            lunarDateBlock(isSixtyFormat, this@DataManagerImpl, targetCalendar)
        }
    }

    override suspend fun getMoreInfoData(): MoreInfoResult = withContext(Dispatchers.Default) {
        throw Exception(Throwable("More Info Data not available."))
    }

    /**
     * A missing FCM token is sent as an empty string.
     */
    override suspend fun storeAccountSettings(payload: AccountSettings): ApiResponse<*> {
        val fcmToken = getFcmToken()
        val storeSettingByDeviceRequest = StoreAccountSettingsRequest(settings = payload, fcmToken = fcmToken.orEmpty())
        return apiService.storeAccountSettings(storeSettingByDeviceRequest)
    }

    override suspend fun getSavedIds(): List<Int> {
        return appDataSource.getSavedIds()
    }

    override fun getCalendarNote(calendar: Calendar): Flow<CalendarNotesRoom?> {
        return localDataSource.getCalendarNote(calendar)
    }

    /**
     * Searches the discovery list from getDiscoveryData (not forced), limited to those
     * getCurrentDiscoveries keeps, for c in the title, subtitle, category and subcategory label
     * names, city and tags. The fields are lower-cased but c is used as given, so only a
     * lower-case query can match letters. A failed result gives an empty list.
     */
    override suspend fun searchDiscoverySimplified(c: String): List<DiscoverySimplified> {
        return withContext(Dispatchers.IO){
            val result = getDiscoveryData(false)
            val discoveries = result.data?.third
            val filteredList = getCurrentDiscoveries(discoveries).filter {
                it.title.lowercase(Locale.getDefault()).contains(c)
                        || it.subtitle.lowercase(Locale.getDefault()).contains(c)
                        || it.category.labels.any { it.name.lowercase(Locale.getDefault()).contains(c) }
                        || it.category.subcategories.any {
                    it.labels.any { it.name.lowercase(Locale.getDefault()).contains(c) }
                }
                        || it.cityName?.lowercase(Locale.getDefault())?.contains(c) ?: false
                        || it.tagList?.any { it.lowercase(Locale.getDefault()).contains(c) } ?: false
            }
            if (filteredList.isNotEmpty()){
                filteredList.sortedWith(DiscoverySimplifiedComparator())
            }  else {
                filteredList
            }
        }
    }


    @Throws(AddEditBirthdayException::class)
    override suspend fun editBirthday(oldDate: Calendar, oldName: String, newDate: Calendar, newName: String) {
        // Nothing changes when the names and calendar dates are equal; the time of day is ignored.
        if (oldName == newName
            && oldDate.get(Calendar.YEAR) == newDate.get(Calendar.YEAR)
            && oldDate.get(Calendar.MONTH) == newDate.get(Calendar.MONTH)
            && oldDate.get(Calendar.DATE) == newDate.get(Calendar.DATE)) {
            //Do Nothing, No changes made
            return
        } else {
            // The entry of the new date is checked for the same name first, and a duplicate throws
            // before anything is written.
            val birthday = localDataSource.getBirthday(newDate)
            val notificationList:ArrayList<String>
            if (birthday.content.isNullOrBlank()){
                notificationList = ArrayList<String>()
            }
            else if (birthday.content?.contains("§") == true){
                val birthdayStrings = birthday.content!!.split("§")
                if (birthdayStrings.contains(newName)) {
                    throw AddEditBirthdayException(newDate, newName)
                }
                notificationList = ArrayList(birthdayStrings)
            }
            else if (birthday.content == newName) {
                throw AddEditBirthdayException(newDate, newName)
            }
            else {
                notificationList = arrayListOf(birthday.content!!)
            }
            // For example, content "Ann§Ben" with newName "Cal" is saved as [Ann, Ben, Cal].
            notificationList.add(newName)
            localDataSource.saveNotifications(newDate,notificationList)

            // The old entry is removed only after the new one is saved, so a duplicate-name throw
            // above leaves the old birthday in place. The key is oldDate as yyyyMMdd, e.g. 15 March
            // 1990 gives "19900315".
            val birthday2 = Birthday(oldDate.formatCalendarDefault("yyyyMMdd"), oldName)
            deleteBirthday(birthday2)
        }
    }

    override suspend fun loginWithThirdParty(idToken: String, email: String): ApiResult<ApiResponse<LoginApiResponseData>> {
        val request =
            ThirdPartyLoginRequest(idToken, "GOOGLE_SIGN_IN", "google", email, getDeviceId())
        return try {
            // Storing the session runs on IO inside the try, so a failure there also becomes a
            // failure result.
            val response = apiService.thirdPartyLogin(request)
            withContext(Dispatchers.IO, LoginCoroutine(response, this@DataManagerImpl, false))
            ApiResult.success(response)
        } catch (e: AuthorisationException) {
            ApiResult.failure(e)
        } catch (e: MyClientRequestException) {
            ApiResult.failure(e)
        } catch (e: Exception) {
            ApiResult.failure(e)
        }
    }

    override fun isSettingEnabled(): Boolean {
       return  preferences.isSettingEnabled()
    }

    override suspend fun requestAccountDeletion(): ApiResponse<*> = apiService.requestDeleteAccount(RequestAccountDeletionRequest(
        getDeviceId()
    ))

    /**
     * Wraps searchBirthdays2's flow in a new flow that re-emits all of its values.
     */
    override fun searchBirthdays(searchText: String): Flow<List<Birthday>> {
        val birthdays = searchBirthdays2(searchText)
        return flow {
            emitAll(birthdays)
        }
    }

    override suspend fun getSession(): String? = calendarDataStore.getSession()

    /**
     * ThemeLocaleHolder.locale is the shared cache. A non-blank language code is converted once
     * and stored there, while a blank code falls back to the device default without caching, so it
     * is looked up again next time.
     */
    override fun getLocale(): Locale  {
        var locale = ThemeLocaleHolder.locale
        if (locale == null){
            val languageCode = getAppLanguageCode()
            locale = if (languageCode.isNotBlank()){
                val locale1 = LanguageUtils.toLocale(languageCode)
                ThemeLocaleHolder.locale = locale1
                locale1
            } else {
                Locale.getDefault()
            }
        }
        return locale
    }

    override suspend fun updateIndex(id: Int) {
        appDataSource.updateIndex(id)
    }

    override suspend fun saveCalendarAccounts2(list: List<NcCalendarAccount>) {
        return accountRepository.saveCalendarAccounts(list)
    }

    // Applies every setting that is present; absent (null) settings are left untouched.
    suspend fun overrideAccountSettings(settings: AccountSettings) {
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

        // calendarStyle and calendarFirstDayOfWeek are stored as Int, so their values are
        // converted with toInt.
        settings.calendarStyle?.let {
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
        return withContext(Dispatchers.IO) {
            localDataSource.getBirthdayListByDateKey(dateKey)
        }
    }

    //Check if the user has used the app for a long time and should be shown exit interstitial ads
    override suspend fun hasUserUsedLongEnoughToBeShownExitInterstitialAds(): Boolean {
        // Without an installation record the answer is false; otherwise it is whether more than 10
        // days (864,000,000 ms) have passed since firstOpenDate.
        val firstInstallationRecord: InstallationRecord? = installationStore.getInstallationRecord()
        val durationThresholdForDisplayingExitInterstitialAds = TimeUnit.DAYS.toMillis(10) //10 days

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

    override fun getAdController(): FcmTokenStore {
        return adController
    }

    /**
     * Looks the day up by its yyyyMMdd key among the year's cells for the current region; null
     * when that year or day has no cell.
     */
    override suspend fun getCalCellByDate(c: Calendar): CalCell? {
        return withContext(Dispatchers.IO) {
            val region = getRegion().first()
            val year = c[Calendar.YEAR]

            // Load the cells of the whole year from local data
            val calCellMap = LocalDataCache.loadCellsForYear(year, appContext, preferenceHelper, region)
            calCellMap[c.formatCalendarDefault("yyyyMMdd")]
        }
    }

    /**
     * The app language is sent as both locale and language, together with the device's time-zone
     * id.
     */
    override suspend fun registerAccount(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        birthday: Date
    ): ApiResponse<*> {
        val registerRequest = RegisterRequest(
            firstName,
            lastName,
            email,
            password,
            birthday,
            "google"
        )
        val locale = getAppLanguageCode()
        registerRequest.setLocale(locale)
        registerRequest.setLanguage(locale)
        registerRequest.setTimezone(TimeZone.getDefault().id)

        return apiService.register(registerRequest)
    }

    override suspend fun setLegacyUserId(userId: String) {
        appDataSource.setLegacyUserId(userId)
    }

    override suspend fun setLegacyLanguageCode(languageCode: String) {
        AppLogger.log("setLegacyLanguageCode: $languageCode")
        appDataSource.setLegacyLanguageCode(languageCode)
        userToken = languageCode
    }

    override suspend fun saveCalendarNotes2(list: ArrayList<CalendarNotesRoom>) {
        localDataSource.saveCalendarNotes2(list)
    }

    override suspend fun saveAccountSettings(accountSettings: AccountSettings) {
        overrideAccountSettings(accountSettings)
    }

    override suspend fun getCalendarNotes(): List<CalendarNotesRoom> {
        return localDataSource.getCalendarNotes()
    }

    override suspend fun getCalYear(year: Int, region: Region): CalYear {
        // Years are fetched once per region and then served from the in-memory cache
        val key = Pair(year, region.regionKey)
        if (calYearCache.value[key] == null) {
            val cache = calYearCache.value
            cache[key] = cacheStore.getCalYear(year, region)
        }
        return calYearCache.value[key]!!
    }

    override suspend fun isRemoteReady(): Boolean {
        return apiService.isConnectedToInternet()
    }

    override suspend fun saveNotifications(calendar: Calendar, title: List<String>) {
        localDataSource.saveNotifications(calendar, title)
    }

    override fun getEventsFlow(): Flow<List<NcCalendarEvent>> {
        val eventList = accountRepository.eventsFlow
        return eventList
    }

    /**
     * Collects the festivals of this year and next, sorts them, and keeps those that have not
     * passed. FestDayListUtils.process then works on that list, and at most its first 8 entries
     * are returned. Reading two years lets the list continue past 31 December.
     */
    override suspend fun getUpcomingFestivals(): List<FestDay> {
        return withContext(Dispatchers.IO) {
            val calendar: Calendar = Calendar.getInstance()
            val festYear: FestYear = getFestYear(calendar.get(Calendar.YEAR))
            val festYear2: FestYear = getFestYear(calendar.get(Calendar.YEAR) + 1)

            val allFestivalsFromRemote: MutableList<FestDay> = mutableListOf<FestDay>()
            allFestivalsFromRemote.addAll(festYear.getFestDays())
            allFestivalsFromRemote.addAll(festYear2.getFestDays())
            allFestivalsFromRemote.sort()

            val upcomingList = mutableListOf<FestDay>()
            for (day in allFestivalsFromRemote.indices) {
                val festDay: FestDay = allFestivalsFromRemote.get(day)
                if (!festDay.hasPassed()) {
                    upcomingList.add(festDay)
                }
            }

            allFestivalsFromRemote.clear()
            getRegion()
            FestDayListUtils.process(upcomingList)
            allFestivalsFromRemote.addAll(upcomingList)

            val selections = mutableListOf<FestDay>()
            // take(8) returns fewer entries when fewer festivals remain.
            selections.addAll(allFestivalsFromRemote.take(8))

            selections
        }
    }


    /**
     * Take in a list of simplified discovery and select up to <maxCount>
     of them to be displayed at the discovery header
     */
    override fun filterDiscoveries(maxCount: Int, fetchedItems: List<DiscoverySimplified>?): List<DiscoverySimplified> {
        // Unlike getActiveDiscoveries, this keeps only discoveries already running: now after
        // displayStartDate and startDate, and before endDate. The selection rules are the same,
        // ordered by DiscoveryOrderComparator when all fit and by DiscoveryPriorityComparator when
        // a choice was made. For maxCount 4 with 6 running, of which 1 is user-created, that one
        // plus 3 random others are returned.
        if (fetchedItems == null) return arrayListOf()

        val chosenList = mutableListOf<DiscoverySimplified>()
        val now = System.currentTimeMillis()

        // Add all items that is currently showing in time range to a mutable card list
        for (i in fetchedItems) {
            if (now > i.displayStartDate && now > i.startDate && now < i.endDate) {
                chosenList.add(i)
            }
        }
        // If we got fewer than or exactly maxCount now, we conclude
        if (chosenList.size <= maxCount) {
            return chosenList.sortedWith(DiscoveryOrderComparator())
        }

        // First take the items not created by an admin

        val list = mutableListOf<DiscoverySimplified>()
        for (item in chosenList) {
            if (item.isCreatedByAdmin == false) {
                list.add(item)
            }
        }

        // If we get exactly maxCount now, we conclude
        if (list.size == maxCount) {
            return list.sortedWith(DiscoveryPriorityComparator())

            // If there are too many of them,
            // we select specified number randomly and conclude
        } else if (list.size > maxCount) {
            val source = list.shuffled()
            val selection = source.take(maxCount)
            return selection.sortedWith(DiscoveryPriorityComparator())
        }

        // Getting this far means they can provide fewer than maxCount
        val otherList = mutableListOf<DiscoverySimplified>()
        for (item in chosenList) {
            if (item.isCreatedByAdmin != false) {
                otherList.add(item)
            }
        }

        val remaining = maxCount - list.size

        if (list.isEmpty()) {
            val selections = otherList.shuffled().take(maxCount)
            return selections.sortedWith(DiscoveryPriorityComparator())
        }

        val selections = mutableListOf<DiscoverySimplified>()
        selections.addAll(list)
        val supplementary = otherList.shuffled().take(remaining)
        selections.addAll(supplementary)

        return selections.sortedWith(DiscoveryPriorityComparator())
    }

    override suspend fun saveInstallationRecord(record: InstallationRecord) {
        installationStore.saveInstallationRecord(record)
    }

    /**
     * A null location makes !! throw inside the try, which becomes a failure result.
     */
    override suspend fun searchAirport(location: Location?): ApiResult<List<Airport>> {
        return try {
            val airportList = apiService.searchNearbyAirports(location!!)
            ApiResult.success(airportList)

        } catch (e: AuthorisationException) {
            ApiResult.failure(e)

        } catch (e: MyClientRequestException) {
            ApiResult.failure(e)

        } catch (e: Exception) {
            ApiResult.failure(e)
        }
    }

    override suspend fun getAirportData(): List<Airport> {
        return preferences.getAirportData()
    }

    /**
     * Queues every local note and birthday for upload by converting them into upload-cache and
     * birthday-cache entries.
     */
    override suspend fun addAllCalendarNotesToCalendarNotesUploadCacheAndBirthdayToBirthdayCache() {
        val allCalendarNotes = getCalendarNotes()
        val allCalendarNotesUploadCacheRoom = arrayListOf<CalendarNotesUploadCacheRoom>()
        allCalendarNotes.forEach {
            val calendarNotesUploadCacheRoom = it.toCalendarNotesUploadCacheRoom()
            allCalendarNotesUploadCacheRoom.add(calendarNotesUploadCacheRoom)
        }
        cacheCalendarNotesUploads(allCalendarNotesUploadCacheRoom)

        val allBirthday = getBirthdays()
        val allBirthdayCache = arrayListOf<BirthdayCache>()
        allBirthday.forEach {
            val birthdayCache = it.toBirthdayCache()
            allBirthdayCache.add(birthdayCache)
        }
        saveBirthdayCaches(allBirthdayCache)
    }

    override suspend fun clearAccounts() {
        accountRepository.clearAccounts()
    }

    override suspend fun queryStatus(responseCode: Int): Boolean {
        return apiService.updateLinkClickCounter(responseCode, getDeviceId())
    }

    /**
     * Resets the sync state after logout: local caches, then the store's clearNotesBefore and
     * deleteCalendarNotes with 0, with fetch time and timestamp set to 0 rather than the -1
     * written after failures.
     */
    suspend fun clearCalendarNotesUploadCacheBirthdayCacheAndLastNoteSyncLastBirthdaySync() {
        clearCache()
        calendarDataStore.clearNotesBefore(0L)
        setLastFetchTime(0L)
        refreshData()

        calendarDataStore.deleteCalendarNotes(0L)
        saveTimestamp(0L)
    }

    /**
     * Keeps the sign-in method across updates: an incoming profile without loginType gets the
     * cached profile's loginType when that is set. A null profile clears the userProfile field
     * before the repository is updated, because the init collector never clears it.
     */
    override suspend fun updateUserProfile(userProfile: UserProfile?) {
        if(userProfile != null && userProfile.loginType.isNullOrEmpty()){
            this.userProfile?.let {
                if(!it.loginType.isNullOrEmpty()) {
                    val copy = userProfile.copy(loginType = it.loginType)
                    userProfileRepository.updateUserProfile(copy)
                } else {
                    userProfileRepository.updateUserProfile(userProfile)
                }
            }?: run {
                userProfileRepository.updateUserProfile(userProfile)
            }
        } else {

            if(userProfile == null){
                //Assign to null first.
                this.userProfile = null
            }
            userProfileRepository.updateUserProfile(userProfile)

        }

    }

    /**
     * A successful response's data replaces the stored profile through updateUserProfile, which
     * keeps the login type.
     */
    override suspend fun applyReferralCode(referralCode: String): ApplyReferralCodeApiResponse {

        val deviceId = getDeviceId()
        val applyReferralCodeRequest = ApplyReferralCodeRequest(referralCode = referralCode, deviceId = deviceId)
        val apiResponse = apiService.applyReferralCode(applyReferralCodeRequest)

        if(!apiResponse.hasError() && apiResponse.hasData()){
            updateUserProfile(apiResponse.data)
        }

        return apiResponse
    }

    override suspend fun syncCalendarDay(calendar: Calendar): CalendarNotesRoom =
        localDataSource.syncCalendarDay(calendar)

    override fun getCalendarAccounts(): Flow<List<NcCalendarAccount>> {
        return accountRepository.getCalendarAccounts()
    }

    /** Saves the note's text (through the migration flag's store) and its reminder switch; an empty text removes the day's note. */
    override suspend fun saveNoteFromCompose(notes: CalendarNotes2): Unit = withContext(Dispatchers.IO) {
        // saveCalendarNotes has already written the text in either mode. In migrated mode the note
        // is then written again with its reminder switch, or the day is refreshed when the text is
        // blank.
        saveCalendarNotes(notes.calendar, notes.notes, true)
        if (PreferenceUtils.getBoolean(context, "HasMigratedToCalendarNotesRoomData", false)) {
            if (notes.notes.isBlank()) {
                refreshCalendarDay(notes.calendar)
            } else {
                saveCalendarNotes2(arrayListOf(CalendarNotesRoom().also {
                    it.id = notes.dateKey
                    it.notes = notes.notes
                    it.reminderEnabled = notes.isReminderEnabled
                }))
            }
        }
    }

    /**
     * A blank search string gives one empty list and no database query. Otherwise the list is
     * rebuilt with reminder state on every change of notes, reminder settings or the setFlag flag,
     * and sorted with CalendarNotes2Comparator.
     */
    override fun getCalendarNotes2List(notesString: String): Flow<List<CalendarNotes2>> {
        return if(notesString.isBlank()){
            flowOf(listOf<CalendarNotes2>())
        } else {
            combine(getCalendarNotes(notesString), getReminderSettingsFlow(), calendarNotesStore) { calendarNotesList, reminderSettings, remindersOn ->
                val reminderEnabled = reminderSettings.reminderEnabled && (remindersOn == true)
                val todayCalendar = getTodayCalendar()
                val calendarNotes2List = CalendarNotes2.getListFromCalendarNotesRoom(
                    calendarNotesList,
                    todayCalendar,
                    reminderEnabled
                )
                calendarNotes2List.sortWith(CalendarNotes2Comparator())
                calendarNotes2List
            }
        }
    }

    override fun getUserProfileFlow(): Flow<UserProfile?> {
        return userProfileRepository.getUserProfileFlow()
    }

    /**
     * Ends the local session in this order: token in preferences and API header, profile cleared,
     * sync off, ad state, FCM keys, analytics, then the sync caches and times. The ad state is YES
     * unless a premium purchase is cached as true, so a null status also gives YES.
     */
    override suspend fun postLogout() {

        preferences.setUserToken("")
        apiService.getApiHeader().token = ""
        updateUserProfile(null)

        preferences.setSyncEnabled(false)

        val isPremiumPurchased = getIsPremiumPurchased()
        val yesNo = if (isPremiumPurchased == true) YesNo.NO else YesNo.YES
        adController.updateAdState(yesNo)

        // Turn the last uploaded FCM token back into the pending one and clear the uploaded marker
        val lastUploadedFcmToken = PreferenceUtils.getString(appContext, "lastUploadedFcmTokenKey")
        PreferenceUtils.putString(appContext, "fcmTokenKey", lastUploadedFcmToken)
        PreferenceUtils.putString(appContext, "lastUploadedFcmTokenKey", "")
        AnalyticsHelper.logEvent(appContext, "User Auth", "User Logged Out")
        AnalyticsHelper.setLoggedIn(appContext, "No")
        clearCalendarNotesUploadCacheBirthdayCacheAndLastNoteSyncLastBirthdaySync()
    }

    override suspend fun refreshCalendarDay(calendar: Calendar) {
        localDataSource.refreshCalendarDay(calendar)
    }

    /**
     * Lists the yyyyMMdd keys of a month grid made of whole weeks starting on firstDayOfWeek (a
     * Calendar day, Sunday = 1); month is zero-based. Days of the previous and next months fill
     * the first and last weeks. With shouldMinimizeWeeks, a six-week grid is folded into five and
     * the layout is saved.
     */
    fun getFullCalendarMonth(
        year: Int,
        month: Int,
        firstDayOfWeek: Int,
        shouldMinimizeWeeks: Boolean = true,
    ): ArrayList<String> {
        val calendarList = ArrayList<Calendar>()
        val firstDayOfMonth = Calendar.getInstance()
        // Hour, minute and second are zeroed; milliseconds keep their current value, which does
        // not affect the day keys.
        firstDayOfMonth.set(year, month, 1, 0, 0, 0)

        val lastDayOfMonth = firstDayOfMonth.clone() as Calendar
        lastDayOfMonth.add(Calendar.MONTH, 1)
        lastDayOfMonth.add(Calendar.DAY_OF_YEAR, -1)

        var day = firstDayOfMonth.get(Calendar.DAY_OF_WEEK)

        // Adding 7 keeps the count of leading days non-negative. For example, a Sunday start (1)
        // with Monday first (2) becomes 8, giving 6 leading days.
        if (day < firstDayOfWeek) {
            day += 7
        }

        // Offsets run from firstDayOfWeek - day up to firstDayOfWeek - 1, and only the negative
        // ones precede the 1st. A Wednesday start (4) with Sunday first adds offsets -3, -2 and
        // -1.
        for (i in day downTo 1) {
            val cal = firstDayOfMonth.clone() as Calendar
            cal.add(Calendar.DAY_OF_YEAR, i * -1 + firstDayOfWeek)
            if (cal.before(firstDayOfMonth)) {
                calendarList.add(cal)
            }
        }

        val numDaysOfMonthToAddOnFirstWeek = lastDayOfMonth.get(Calendar.DAY_OF_MONTH)
        for (i in 0 until numDaysOfMonthToAddOnFirstWeek) {
            val cal = firstDayOfMonth.clone() as Calendar
            cal.add(Calendar.DAY_OF_YEAR, i)
            calendarList.add(cal)
        }

        // The week ends on the day before firstDayOfWeek, with the day before Sunday wrapping to
        // Saturday.
        var lastDayOfWeek =
            if(firstDayOfWeek - 1 == 0){
                Calendar.SATURDAY
            } else {
                firstDayOfWeek - 1
            }

        if(lastDayOfMonth.get(Calendar.DAY_OF_WEEK) != lastDayOfWeek){
            //Add the following days until the last day of the week, at most 500 days.
            val dateFormat = "EEEE, dd MMM yyyy"
            // Appends following days until the week's last weekday; a week never needs more than
            // 6, and the 500 cap only bounds the loop.
            var i = 1
            var nextDay: Calendar
            do {
                nextDay = lastDayOfMonth.clone() as Calendar
                nextDay.add(Calendar.DAY_OF_YEAR, i)
                AppLogger.log("nextDay: ${DateHelper.format(nextDay.time, dateFormat)}")
                calendarList.add(nextDay)
                i++
            } while (nextDay.get(Calendar.DAY_OF_WEEK) != lastDayOfWeek && i <= 500)
        }

        if(shouldMinimizeWeeks){
            // Integer division: 42 keys give 6 weeks, while 35 give 5 and are left alone.
            if (calendarList.size / 7 == 6) {
                //Handle edge cases for 6 row weeks: move the last week's days of this month
                //to the front and drop the last week.
                val lastWeek = calendarList.subList(
                    calendarList.size - 7,
                    calendarList.size
                )
                // For example, a 31-day month starting on Saturday with Sunday first has 6 leading
                // days, so its 30th and 31st fall in the sixth week. They replace the first two
                // leading days, and the sixth week is dropped, leaving 35 keys.
                val daysInMonth = lastWeek.filter {
                    it.get(Calendar.MONTH) == month
                }
                // lastWeek is a view of calendarList, but daysInMonth was copied out by filter
                // before these edits, so changing the list does not disturb it.
                daysInMonth.forEachIndexed { index, calendar ->
                    calendarList.removeAt(index)
                    calendarList.add(index, calendar)
                }

                for (i in 1..7) {
                    calendarList.removeAt(calendarList.size - 1)
                }
            }

        }

        val dateFormat = "yyyyMMdd"
        val stringList = ArrayList<String>()
        calendarList.forEach {
            val sDate = DateHelper.format(it.time, dateFormat)
            stringList.add(sDate)
        }

        if(shouldMinimizeWeeks) {
            val listSize = stringList.size
            val numWeeksCalendarShown = when {
                listSize >= 42 -> {
                    6
                }
                listSize > 28 -> {
                    5
                }
                else -> {
                    4
                }
            }
            // The stored count is the number of weeks plus one (5 weeks store 6), matching
            // getCalendarColumnCount; month + 1 stores the month one-based.
            preferences.saveMonthLayout(year, month + 1, firstDayOfWeek, numWeeksCalendarShown + 1)
        }

        return stringList
    }

    override fun setSyncEnabled(isSyncEnabled: Boolean) {
        preferences.setSyncEnabled(isSyncEnabled)
    }

    override fun getReminderSettingsFlow(): Flow<ReminderSettingsPreferences> {
        return appDataSource.getReminderSettingsFlow()
    }

    override suspend fun saveBirthdayCaches(birthdayCacheList: List<BirthdayCache>) {
        localDataSource.saveBirthdayCaches(birthdayCacheList)
    }

    /**
     * get an access token for the bundled service account
     *
     * @return string access token
     */
    fun fetchAccessToken(): String {
        // Decodes the bundled credentials once per instance into calendarDataVersion, then builds
        // a credential with two scopes and refreshes it on every call. refreshToken makes a
        // network request on the calling thread, so this must not run on the main thread.
        if (calendarDataVersion.isNullOrEmpty()) {
            val serviceAccountSameProjectStream =
                appContext.resources.openRawResource(R.raw.gms_process_local)
            calendarDataVersion = readAndDecrypt(keyString, serviceAccountSameProjectStream)
            AppLogger.d("Decrypted Text serviceAccountSameProject")
        }
        val url = calendarDataVersion!!.toByteArray(StandardCharsets.UTF_8)
        val credential = GoogleCredential
            .fromStream(ByteArrayInputStream(url))
            .createScoped(
                Arrays.asList(
                    "https://www.googleapis.com/auth/firebase.database",
                    "https://www.googleapis.com/auth/userinfo.email"
                )
            )

        credential.refreshToken()
        return credential.accessToken
    }

    override suspend fun refreshData() = localDataSource.refreshData()

    override suspend fun updateCalendarDate(calendar: Calendar) =
        localDataSource.refreshCalendarDay(calendar)


    override suspend fun clearCache() = localDataSource.clearCache()

    override suspend fun getLastSyncTime(): Long = calendarDataStore.getLastSyncTime()

    override fun getTimestamp(): String = calendarDataStore.getTimestamp()

    override fun getPreferences(): PreferenceHelper = preferenceHelper

    override suspend fun loadRemindersPage(numPage: Int, c: PagingRequest) =
        appDataSource.loadRemindersPage(numPage, c)

    override suspend fun loadNotesPage(numPage: Int, c: PagingRequest) =
        appDataSource.loadNotesPage(numPage, c)

    override suspend fun saveReminders(list: java.util.ArrayList<Any>) =
        localDataSource.saveReminders(list)

    override suspend fun fetchRemoteData(value: String) {
        withContext(Dispatchers.IO) {

            // The version is handed to saveRemoteData before the download is tried, whether or not
            // the download then succeeds.
            localDataSource.saveRemoteData(value)
            // The archive of that version, installed as downloadCalendarData(forceCheck) installs it;
            // when it can't be had the bundled calendar data stay in use.
            try {
                downloadCalendarData(value)
            } catch (e: Exception) {
                AppLogger.e("Calendar data $value not downloaded: $e")
            }
        }
    }

    override suspend fun getRegions(): List<com.velrobex.calendardatamodel.model.Region> = regionRepository.getRegions()

    override fun getRegionFlow(): Flow<Any> = regionRepository2.getRegionFlow()

    override fun getSettingsFlow(): Flow<String> =
        regionRepository2.getSettingsFlow()

    /**
     * Dates are formatted yyMMdd in Locale.US so the digits don't depend on the app locale; 5
     * March 2025 becomes 250305, placed between the airport codes and a fixed suffix.
     */
    override fun getFlightSearchUrl(
        fromAirportCode: String,
        toAirportCode: String,
        departureCalendar: Calendar,
        returnCalendar: Calendar
    ): String {
        val departureDate = SimpleDateFormat("yyMMdd", Locale.US).format(departureCalendar.time)
        val returnDate = SimpleDateFormat("yyMMdd", Locale.US).format(returnCalendar.time)
        return "https://www.skyscanner.com/transport/flights/" + fromAirportCode + "/" + toAirportCode + "/" +
            departureDate + "/" + returnDate + "/#/"
    }

    /**
     * Returns the first emoji found in the notes, the default notes icon if there is none,
     * or an empty string when the notes are empty.
     */
    fun getNotesIcon(notes: CalendarNotes2): String {
        var icon = ""
        if (!notes.notes.isNullOrEmpty()) {
            val bytes = notes.notes!!.toByteArray(charset("UTF-8"))
            val text = String(bytes, charset("UTF-8"))
            // The compiled pattern is kept in a shared static field and compiled on first use.
            if (androidx.fragment.app.r0_2.a == null) {
                // The class covers every character outside the Basic Multilingual Plane (a
                // surrogate pair), where most emoji lie. Emoji inside that plane are not found and
                // give the default icon.
                androidx.fragment.app.r0_2.a = Pattern.compile("[\ud800\udc00-\udbff\udfff]")
            }
            val matcher = androidx.fragment.app.r0_2.a.matcher(text)
            if (matcher.find()) {
                icon = matcher.group()
            }
            if (icon.isBlank()) {
                icon = appContext.getString(R.string.iconify_notes)
            }
        }
        return icon
    }

    /**
     * A blank preferred code is not remembered, so it is looked up again on every call; a
     * non-blank one stays until setLocale resets it.
     */
    override fun getAppLanguageCode(): String {
        if (languageCode.isNullOrBlank()) {
            AppLogger.d("languageCode is NULL or Blank. Getting preferred language code...")
            val locale = ThemeLocaleHolder.locale
            languageCode = if (locale != null) LanguageUtils.getLanguageCode(locale) else getPreferredLanguageCode()
        }
        AppLogger.d("languageCode: $languageCode")
        return languageCode!!
    }

    /**
     * Returns the principal moon phase that falls on the calendar's day, or null. The first call
     * for a month computes, for each of the four phases, the next occurrence from the start of
     * every day of that month, and stores them all by yyyyMMdd in airportLazy under yyyyMM. Later
     * calls for that month are map lookups.
     */
    fun getMoonPhaseForDate(calendar: Calendar): Pair<Date, MoonPhase.Phase>? {
        val calendarYearMonth = DateHelper.format(calendar.time, "yyyyMM")
        val calendarYearMonthDay = DateHelper.format(calendar.time, "yyyyMMdd")
        if (airportLazy.value[calendarYearMonth] == null) {
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH] + 1
            val transitions = HashMap<String, Pair<Date, MoonPhase.Phase>>()
            val phaseDates = HashMap<MoonPhase.Phase, List<Date>>()
            val moonPhases = Arrays.asList(
                MoonPhase.Phase.NEW_MOON,
                MoonPhase.Phase.FIRST_QUARTER,
                MoonPhase.Phase.FULL_MOON,
                MoonPhase.Phase.LAST_QUARTER
            )
            for (moonPhase in moonPhases) {
                val list = ArrayList<Date>()
                var date: LocalDate = LocalDate.of(year, month, 1)
                val moonPhaseCalculator = MoonPhase.compute().phase(moonPhase.angle)

                // Collect the next occurrence of this phase, starting from each day of the month
                while (true) {
                    // execute runs once more for the first day outside the month before the loop
                    // breaks, and that result is discarded.
                    moonPhaseCalculator.on(
                        Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant())
                    )
                    val tz = moonPhaseCalculator.execute()
                    val result = Date.from(tz.time.toInstant())
                    if (date.year != year || date.monthValue != month) {
                        break
                    }
                    list.add(result)
                    date = date.plusDays(1L)
                }
                phaseDates[moonPhase] = list
            }
            for ((moonPhase, dates) in phaseDates) {
                for (date in dates) {
                    val dateString = DateHelper.format(date, "yyyyMMdd")
                    // Occurrences found from late-month days can fall in the next month. They are
                    // stored in this month's bucket under their own date key, and lookups for the
                    // next month use that month's own bucket instead.
                    transitions[dateString] = Pair(date, moonPhase)
                }
            }
            airportLazy.value[calendarYearMonth] = transitions
        }
        return if (airportLazy.value[calendarYearMonth]!!.containsKey(calendarYearMonthDay)) {
            airportLazy.value[calendarYearMonth]!![calendarYearMonthDay]
        } else {
            null
        }
    }

    /**
     * The last date a reminder can reach: the end of today plus the largest reminder offset, so an
     * offset of 3 gives 23:59:59.999 three days from now. Int.MAX_VALUE from the store takes the
     * other branch instead of being added as days.
     */
    suspend fun getLatestReminderPossible(): java.util.Calendar {
        val reminderWithHighestOffsetDay = appDataSource.getMaxReminderDays()

        val maxCalendarDate: Calendar = java.util.Calendar.getInstance()

        if (reminderWithHighestOffsetDay == Int.MAX_VALUE) {
            // Field 1 is Calendar.YEAR, so today's date and time are kept with the year set to
            // 2099.
            maxCalendarDate.set(1, 2099) // max value of set year
        } else {
            // this sets the top to the end of today (23:59:59.999)
            maxCalendarDate.apply {
                set(java.util.Calendar.HOUR_OF_DAY, 23)
                set(java.util.Calendar.MINUTE, 59)
                set(java.util.Calendar.SECOND, 59)
                set(java.util.Calendar.MILLISECOND, 999)
            }
            maxCalendarDate.add(java.util.Calendar.DAY_OF_YEAR, reminderWithHighestOffsetDay)
        }
        return maxCalendarDate
    }

    override fun reset() {
        // Nothing to do.
    }

    /**
     * Zodiac months come from the region repository once per year and are then served from
     * discoveryLazy.
     */
    override suspend fun getChineseZodiacMonthsForYear(year: Int): List<ChineseZodiacMonth> {
        val hashMap = discoveryLazy.value
        val list = hashMap[year]
        if (list != null) {
            return list
        }
        val chineseZodiacMonthsForYear = regionRepository.getChineseZodiacMonthsForYear(year)
        discoveryLazy.value[year] = chineseZodiacMonthsForYear
        return chineseZodiacMonthsForYear
    }

    override fun getCachedUserProfile(): UserProfile? {
        return userProfile
    }

    override fun getAccountSettingsFlow(): Flow<AccountSettings?> {
        return accountSettingsStore.observeAccountSettings()
    }

    override suspend fun cacheCalendarNotesUploads(samples: List<CalendarNotesUploadCacheRoom>) {
        localDataSource.cacheCalendarNotesUploads(samples)
    }

    @Throws(AddEditBirthdayException::class)
    override suspend fun saveBirthday(calendar: Calendar, name: String) {
        // Adds name to the names already stored on the date; AddEditBirthdayException is thrown
        // before anything is saved when the date already holds exactly that name. Content "Ann"
        // plus the name "Ben" is saved as [Ann, Ben].
        withContext(Dispatchers.IO) {
            val birthday = localDataSource.getBirthday(calendar)
            val list: ArrayList<String>
            // Several names on one date are stored joined by \u00a7.
            if (birthday.content.isNullOrBlank()) {
                list = ArrayList()
            } else if (birthday.content.contains("\u00a7")) {
                val names = birthday.content.split("\u00a7")
                if (names.contains(name)) {
                    throw AddEditBirthdayException(calendar, name)
                }
                list = ArrayList()
                list.addAll(names)
            } else {
                if (birthday.content.contentEquals(name)) {
                    throw AddEditBirthdayException(calendar, name)
                }
                list = ArrayList()
                list.add(birthday.content)
            }
            list.add(name)
            withContext(Dispatchers.IO, SaveBirthdaysCoroutine(this@DataManagerImpl, calendar, list))
        }
    }

    override suspend fun sendVerificationEmail(email: String): ApiResponse<*> {
        val request = SendVerificationEmailRequest(email)
        return apiService.sendVerificationEmail(request)
    }

    /**
     * Downloads only when the cloud version differs from the session value, compared
     * case-insensitively. The forced check bypasses the cached cloud version on every call.
     */
    override suspend fun downloadLatestCalendarData() {
        val cloudCalendarDataVersion = getCloudCalendarDataVersion(true)
        val session = getSession()

        if (cloudCalendarDataVersion.equals(session, ignoreCase = true)) {
            return
        }
        fetchRemoteData(cloudCalendarDataVersion)
    }

    /**
     * In migrated mode the day's note comes from the Room-backed source, combined with the
     * reminder state; otherwise it comes from BirthdayFallbackFlow. The result combines that note,
     * the birthdays and the device events of the day.
     */
    override fun observeBirthdaysForDate(calendar: Calendar): Flow<Birthday?> {
        val notesFlow = if (PreferenceUtils.getBoolean(
                this.context,
                "HasMigratedToCalendarNotesRoomData",
                false
            )
        ) {
            combine(
                calendarNotesStore,
                getReminderSettingsFlow(),
                localDataSource.getCalendarNote(calendar),
                NotesDateTransform(this, calendar)
            )
        } else {
            flow(BirthdayFallbackFlow(this, calendar))
        }
        val calendarNotesRoomListFlow = observeBirthdays()
            .map(BirthdaysMapTransform())
            .map(BirthdaysMergeTransform(this, calendar))
        return combine(
            notesFlow,
            calendarNotesRoomListFlow,
            accountRepository.observeDay(calendar),
            BirthdayDateTransform(this, calendar)
        )
    }

    /**
     * Returns the newer version to download, or "" when there is none or Remote Config fails.
     * Every path that returns normally also sets CalendarDataSync.isSyncRequired. Between hourly
     * checks the cached cloud version is reused.
     */
    override suspend fun getNewCalendarDataVersion(forceCheck: Boolean): String {
        val cachedCloudCalendarDataVersion = this.calendarDataStore.getCachedCalendarDataVersion()
        AppLogger.debug("getNewCalendarDataVersion cachedCloudCalendarDataVersion: $cachedCloudCalendarDataVersion")
        AppLogger.debug("getNewCalendarDataVersion forceCheck: $forceCheck")

        if (!forceCheck && !isCalendarDataVersionCheckRequired()) {
            if (cachedCloudCalendarDataVersion.isEmpty()) {
                // An empty cache forces a check. The recursion stops after one step, because the
                // forced call skips this branch.
                return getNewCalendarDataVersion(true)
            }

            return updateCalendarDataVersion(appContext, cachedCloudCalendarDataVersion)
        }

        try {
            // The Remote Config read runs on the IO dispatcher. RemoteConfigException is handled
            // below; other exceptions reach the caller.
            val cloudVersion: String = withContext(Dispatchers.IO) { CheckCalendarVersionCoroutine(appContext, this@DataManagerImpl)() }
            AppLogger.debug("getNewCalendarDataVersion checkCalendarDataVersionOnRemoteConfig: $cloudVersion")
            return updateCalendarDataVersion(appContext, cloudVersion)
        } catch (e: RemoteConfigException) {
            AppLogger.error("Error fetching calendar data version from Remote Config")
            e.printStackTrace()
            // On Remote Config failure, CalendarDataSync.isSyncRequired is false only when a fallback version exists and is
            // newer than the bundled default; otherwise it is true.
            val fallbackVersion = calendarDataStore.getFallbackVersion()
            if (TextUtils.isEmpty(fallbackVersion)) {
                CalendarDataSync.isSyncRequired = true
            } else {
                val defaultVersion = appContext.getString(R.string.calendar_data_version_default)
                if (isVersionNewer(fallbackVersion, defaultVersion)) {
                    CalendarDataSync.isSyncRequired = false
                } else {
                    CalendarDataSync.isSyncRequired = true
                }
            }
        }

        return ""
    }

    override fun observeCalendarNotesForYear(
        year: Int
    ):
            Flow<List<List<CalendarNotesRoom>>> {
        return combine(
            getNotesByMonth(year),
            getReminderSettingsFlow(),
            calendarNotesStore,
            CalendarNotesForYearTransform(this)
        )
    }

    /**
     * Reads the premium SKU from the cached purchase map; null means unknown (no cached result, no
     * map, or no entry).
     */
    override suspend fun getIsPremiumPurchased(): Boolean? {
        val cached: IapCachedResult? = analyticsTracker.getCachedResult()
        val premiumStatus =
            appContext.getString(R.string.sku_remove_ads_id)
        if (cached != null) {
            val map = cached.purchasesMap
            if (map != null) {
                return map[premiumStatus] as Boolean?
            }
        }

        return null
    }

    override suspend fun deleteCalendarNotes(list: ArrayList<CalendarNotesRoom>) {
        localDataSource.deleteCalendarNotes(list)
    }

    override suspend fun getRegionCallback(): Region {
        return regionRepository2.getRegion().first()
    }

    override suspend fun getSolarTermsForYear(year: Int): List<SolarTerm> {
        return withContext(
            Dispatchers.IO
        ) {
                if ("thailand".equals("china", ignoreCase = true)) {
                    getSolarTerms(year).orEmpty()
                } else {
                    // Solar terms are cached per year in preferences. An empty cached list
                    // triggers a remote fetch with a fresh access token, and the result is saved
                    // for later calls.
                    val solarTerms = preferenceHelper.getSolarTermsFromPref(year)
                    if (solarTerms.isNotEmpty()) {
                        solarTerms
                    } else {
                        val accessToken = fetchAccessToken()
                        val fetchedSolarTerms =
                            cacheStore.fetchSolarTerms(year, accessToken)
                        preferenceHelper.saveSolarTermsToPref(
                            year,
                            fetchedSolarTerms
                        )
                        fetchedSolarTerms
                    }
                }
            }
    }

    override fun getPremiumStatusFlow(): Flow<Boolean> {
        return calendarDataStore.getPremiumStatusFlow()
    }

    // Members that the screens and workers call under their own names

    override fun getAppContext(): Context = appContext

    /**
     * All four of these return the same value as getAppLanguageCode.
     */
    override fun getLanguageCode(): String = getAppLanguageCode()

    override fun getLanguage(): String = getAppLanguageCode()

    override fun getAppLanguage(): String = getAppLanguageCode()

    override fun getLanguageMode(): String = getAppLanguageCode()

    /** The country this build of the calendar is made for. */
    override fun getCountry(): String = "thailand"

    /** "light", "dark" or "default", as ThemeUtils reads it. */
    override fun getThemeSelection(): String = calendarDataStore.preferredTheme

    override fun getThemeSetting(): String = getThemeSelection()

    private fun getPreferredLanguageCode(): String = calendarDataStore.preferredLanguage

    /** The Android ID of this device and user, or "" when the system has none. */
    private fun getDeviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * The current date and time; day keys derived from it depend on the device's time zone.
     */
    private fun getTodayCalendar(): Calendar = Calendar.getInstance()

    /**
     * Suspends until the reminder settings flow has produced a first value.
     */
    override suspend fun getReminderSettings(): ReminderSettingsPreferences = getReminderSettingsFlow().first()

    override suspend fun isServerReachable(): Boolean = isRemoteReady()

    /** Logs the user out on the server; the local session is cleared by [clearUserSession]. */
    override suspend fun logoutAllDevices(userId: Int): ApiResponse<*> =
        apiService.logout(LogoutRequest(userId = userId))

    /** Clears the local session: tokens, profile, ad state and the sync caches. */
    override suspend fun clearUserSession(userId: Int?) {
        postLogout()
    }

    /** Asks the server to delete the account of the logged-in user. */
    override suspend fun deleteAccount(): ApiResponse<*> = requestAccountDeletion()

    override suspend fun verifyAccount(email: String, code: String): ApiResponse<*> =
        verifyUserEmail(email, code)

    override suspend fun verifyAccountUpdate(email: String, code: String): ApiResponse<*> =
        verifyEmailPin(email, code)

    @Throws(AddEditBirthdayException::class)
    override suspend fun updateBirthday(oldDate: Calendar, oldName: String, date: Calendar, name: String) =
        editBirthday(oldDate, oldName, date, name)

    /** The first and last year that the bundled calendar data covers. */
    override fun getCalendarYears(): IntArray = DateRangeUtils.yearRange(appContext)

    /**
     * Blocks the calling thread while the settings are read.
     */
    override fun cEnableMondayAsFirstDayOfWeek(): Boolean = runBlocking {
        getAccountSettings().calendarFirstDayOfWeek == Calendar.MONDAY
    }

    override suspend fun getAdsStatus(): Boolean = preferenceHelper.shouldShowAd()

    override suspend fun setAdsStatus(enabled: Boolean) {
        adController.updateAdState(if (enabled) YesNo.YES else YesNo.NO)
    }

    /** Referral days can still be claimed while the referral has claimable hours left. */
    override suspend fun checkReferralClaimable(): Boolean? =
        getReferral()?.let { it.remainingClaimableHours > 0 }

    /**
     * Returns null unless the third-party login succeeds; after that, the fresh profile from
     * getUserProfile, which also stores it.
     */
    override suspend fun linkThirdPartyAccount(user: YunoUser): UserProfile? {
        val result = loginWithThirdParty(user.idToken.orEmpty(), user.email.orEmpty())
        if (result.status != ApiResult.STATUS_SUCCESS) return null
        return getUserProfile().data
    }

    override fun getNcCalendarEvents(): Flow<List<NcCalendarEvent>> = getEventsFlow()

    /** Reads the device calendar events again into the events flow. */
    override suspend fun refetchEvents() {
        accountRepository.refreshEvents()
    }

    /**
     * The refresh is launched in scope and not awaited; its result shows up only through the
     * events flow.
     */
    override fun loadNcCalendarEvents() {
        scope.launch { refetchEvents() }
    }

    override suspend fun getCategories(forceRemoteRefresh: Boolean) = getDiscoveryData(forceRemoteRefresh)

    /** firstDayOfWeek is a Calendar day (Sunday 1); month is one-based. */
    override fun getColumnCount(year: Int, month: Int, firstDayOfWeek: Int): Int =
        getCalendarColumnCount(firstDayOfWeek, month, year)

    /** The arranged cells of a month; month is one-based, the region comes from getRegion(). */
    override fun loadMonthData(year: Int, month: Int, region: Region): Flow<List<CalendarCell>> =
        getMonthlyArrangedCalCell(month, year)

    override suspend fun getCalCell(target: Calendar): CalCell? = getCalCellByDate(target)

    override suspend fun getNotesOn(target: Calendar): CalendarNotes2 = loadCalendarNotes(target)

    override suspend fun getBirthdays(target: Calendar): List<Birthday> = getUpcomingBirthdayListByCalendar(target)

    /**
     * daysAhead 0 is today and 1 is tomorrow, keeping the current time of day.
     */
    private fun daysFromToday(daysAhead: Int): Calendar =
        getTodayCalendar().apply { add(Calendar.DATE, daysAhead) }

    override suspend fun hasNoteOn(daysAhead: Int): Boolean =
        !getNotesOn(daysFromToday(daysAhead)).notes.isNullOrBlank()

    override suspend fun hasBirthdayOn(daysAhead: Int): Boolean =
        getBirthdays(daysFromToday(daysAhead)).isNotEmpty()

    /**
     * False both when the day has no cell and when the cell has no festivals.
     */
    override suspend fun hasFestivalOn(daysAhead: Int): Boolean =
        getCalCell(daysFromToday(daysAhead))?.festDays?.isNotEmpty() == true

    /**
     * Runs the version check, which sets CalendarDataSync.isSyncRequired; true means the calendar data on the device is
     * older than the latest version.
     */
    override suspend fun isCalendarDataOutdated(): Boolean {
        // The call is made for its side effect on the flag; the version it returns is ignored.
        getNewCalendarDataVersion(false)
        return CalendarDataSync.isSyncRequired == true
    }

    /**
     * Downloads and installs the newest calendar data when there is a newer version. Returns that
     * version, or "" when there is no update.
     */
    override suspend fun downloadCalendarData(forceCheck: Boolean): String {
        // downloadCalendarData(newVersion) resolves to the private String overload, which installs
        // the version; any exception from installing reaches the caller.
        val newVersion = getNewCalendarDataVersion(forceCheck)
        if (newVersion.isBlank()) return ""
        downloadCalendarData(newVersion)
        return newVersion
    }

    override suspend fun saveCalendarDataVersion(version: String) {
        calendarDataStore.saveCalendarDataVersion(version)
    }

    /** The latest calendar-data version: the cached one unless a check is due or forced. */
    private suspend fun getCloudCalendarDataVersion(forceCheck: Boolean): String {
        // Unlike getNewCalendarDataVersion, the result is not compared with the installed version
        // here.
        if (!forceCheck && !isCalendarDataVersionCheckRequired()) {
            val cached = calendarDataStore.getCachedCalendarDataVersion()
            // An empty cached value also leads to a fresh read.
            if (cached.isNotEmpty()) return cached
        }
        return CheckCalendarVersionCoroutine(appContext, this)()
    }

    private suspend fun clearCalendarNotesUploadCache() {
        localDataSource.clearCalendarNotesUploadCache()
    }

    private suspend fun clearBirthdayCaches() {
        localDataSource.clearBirthdayCaches()
    }


    // Members that the merged parts call but that none of them declared

    /** Whether reminders may be shown at all: the flag set through setFlag (null counts as off). */
    private val permittedRemindersFlow: Flow<Boolean?>
        get() = calendarNotesStore

    /**
     * The day cells of a month (one-based) in the current region. The reminder inputs only start a
     * new load when they change.
     */
    @Suppress("UNUSED_PARAMETER")
    private suspend fun getDailyCalendar(
        month: Int,
        year: Int,
        permittedReminders: Boolean?,
        reminderSettings: ReminderSettingsPreferences,
    ): List<CalCell?> = getCalMonth(year, month, getRegion().first()).data?.calCells.orEmpty()

    /**
     * The drawable cells of a month: each day with its note icon, birthdays and moon phase. The
     * compact style (calendarStyle 2) is re-ordered by columns.
     */
    @Suppress("UNUSED_PARAMETER")
    private suspend fun arrangeMonthlyCells(
        month: Int,
        year: Int,
        dailyCalendar: List<CalCell?>,
        region: Region,
        accountSettings: AccountSettings?,
        birthdays: List<Birthday>,
        calendarNotes: List<CalendarNotesRoom>,
        deviceEvents: List<NcCalendarEvent>,
    ): List<CalendarCell> {
        // Builds the grid from getFullCalendarMonth, placing each of the month's cells by day
        // number and blanks elsewhere. Birthdays are grouped by MMdd (keys shorter than 8
        // characters are dropped) and notes with text by id; buildCellItems then adds the icons.
        val settings = accountSettings ?: AccountSettings()
        val birthdayMap = birthdays.filter { it.dateKey.length >= 8 }.groupBy { it.dateKey.substring(4) }
        val reminderSettings = getReminderSettings()
        val remindersOn = reminderSettings.reminderEnabled && calendarNotesStore.value == true
        val latest = getLatestReminderPossible()
        val notes = calendarNotes.filter { it.notes.isNotEmpty() }
            .associate { it.id to CalendarNotes2(it, latest, remindersOn) }
        // Every style gets whole weeks: the month's cells on their weekdays, empty cells around them.
        val isCompactStyle = settings.calendarStyle == 2
        val firstDayOfWeek = settings.calendarFirstDayOfWeek ?: Calendar.SUNDAY
        // getFullCalendarMonth takes a zero-based month; only the compact style folds a sixth week
        // into five.
        val gridKeys = getFullCalendarMonth(year, month - 1, firstDayOfWeek, isCompactStyle)
        val monthCells = dailyCalendar.filterNotNull().associateBy { it.day }
        // Keys are yyyyMMdd, so substring(4, 6) is the one-based month and substring(6) the day; a
        // day missing from the data also becomes a blank.
        var cells = gridKeys.mapTo(ArrayList<CalCell?>()) { key ->
            if (key.substring(4, 6).toInt() == month) monthCells[key.substring(6).toInt()] ?: CalCell(true) else CalCell(true)
        }
        // The label weekdays start at firstDayOfWeek and wrap within 1 to 7: with Monday (2)
        // first, i = 0 gives 2 and i = 6 gives 1, Sunday.
        if (isCompactStyle) {
            // The compact style's first column holds the weekday labels.
            val labels = (0 until 7).map { i ->
                CalCell().apply { type = CalCell.VIEW_TYPE_WEEKDAY_LABEL; dayOfWeek = (firstDayOfWeek - 1 + i) % 7 + 1 }
            }
            val gridDays = gridKeys.map { key ->
                Calendar.getInstance().apply { time = DateHelper.parseDate(key, "yyyyMMdd") }
            }
            // The seven labels go first, so padCalendarCells treats them as the top row.
            cells = padCalendarCells(month, ArrayList(labels + cells), ArrayList(gridDays))
        }
        // Device events are keyed by the day of startDateForDisplay, so an event spanning several
        // days appears only on its first day.
        val eventsByDay = deviceEvents.groupBy {
            Calendar.getInstance().apply { timeInMillis = it.startDateForDisplay }.formatCalendarDefault("yyyyMMdd")
        }
        return buildCellItems(cells, settings, birthdayMap, notes, eventsByDay)
    }

    /** The days a calendar-cell request covers: the day, and with [fetchExtra] the six days after it. */
    private fun requestDays(calendar: Calendar, fetchExtra: Boolean): List<Calendar> =
        (0 until if (fetchExtra) 7 else 1).map { offset ->
            (calendar.clone() as Calendar).apply { add(Calendar.DATE, offset) }
        }

    /** The days whose device calendar events a cell needs. */
    @Suppress("UNUSED_PARAMETER")
    private fun createNormalEventsRequest(
        userProfile: UserProfile?,
        reminderSettings: ReminderSettingsPreferences,
        calendar: Calendar,
        fetchExtra: Boolean,
    ): List<Calendar> = requestDays(calendar, fetchExtra)

    /** The device calendar events of the requested days. */
    private suspend fun loadNormalEvents(days: List<Calendar>): List<NcCalendarEvent> =
        days.flatMap { accountRepository.observeDay(it).first() }

    /** Device events keyed by their yyyyMMdd start day. */
    private fun groupEventsByDate(events: List<NcCalendarEvent>): Map<String, List<CalendarEventItems>> =
        events.groupBy { event ->
            Calendar.getInstance().apply { timeInMillis = event.startDateForDisplay }.formatCalendarDefault("yyyyMMdd")
        }.mapValues { (dateKey, dayEvents) ->
            dayEvents.map { event ->
                val time = if (event.allDay == 1) {
                    // All-day events (allDay 1) show a fixed label. Other events show start and
                    // end as h:mm a in the app locale, for example 9:00 AM - 10:30 AM.
                    UiText.Resource(R.string.allDay)
                } else {
                    val formatter = SimpleDateFormat("h:mm a", getLocale())
                    UiText.Plain(formatter.format(Date(event.startDateForDisplay)) + " - " + formatter.format(Date(event.endDateForDisplay)))
                }
                CalendarEventItems.NormalEvent(EventEntry(dateKey, event, time))
            }
        }

    /** The birthdays falling on the requested days, keyed by yyyyMMdd, with the age reached that year. */
    private fun loadBirthdayEvents(
        birthdays: List<Birthday>,
        calendar: Calendar,
        fetchExtra: Boolean,
    ): Map<String, List<CalendarEventItems>> {
        // Birthdays are grouped by MMdd so that getDateEvents can add 29 February ones on 1 March
        // of non-leap years.
        val byMonthDay = birthdays.filter { it.dateKey.length >= 8 }.groupBy { it.dateKey.substring(4) }
        val result = LinkedHashMap<String, List<CalendarEventItems>>()
        for (day in requestDays(calendar, fetchExtra)) {
            val items = getDateEvents(day, byMonthDay).filterIsInstance<Birthday>().flatMap { birthday ->
                val birthYear = birthday.dateKey.substring(0, 4).toInt()
                val birthMonth = birthday.dateKey.substring(4, 6).toInt()
                val birthDay = birthday.dateKey.substring(6, 8).toInt()
                // Age is the difference of years, so a person born in 1990 shown in 2025 gives 35;
                // ages of 1 or less use the singular string.
                val age = day.get(Calendar.YEAR) - birthYear
                val count = if (age > 1) UiText.Resource(R.string.birthday_years_old, age) else UiText.Resource(R.string.birthday_year_old, age)
                // Each §-separated name becomes its own item, with blank parts dropped.
                birthday.content.split("§").filter { it.isNotBlank() }.map { name ->
                    CalendarEventItems.Birthday(
                        BirthdayEntry(
                            name, birthYear, birthMonth, birthDay,
                            day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH),
                            count, null,
                        ),
                    )
                }
            }
            if (items.isNotEmpty()) result[day.formatCalendarDefault("yyyyMMdd")] = items
        }
        return result
    }

    /** The notes of the requested days, keyed by yyyyMMdd (days without text are left out). */
    private suspend fun loadClassicalEvents(calendar: Calendar, fetchExtra: Boolean): Map<String, List<CalendarEventItems>> {
        val result = LinkedHashMap<String, List<CalendarEventItems>>()
        for (day in requestDays(calendar, fetchExtra)) {
            // loadCalendarNotes is called once per day, so with fetchExtra the seven days are read
            // one at a time.
            val note = loadCalendarNotes(day)
            if (!note.notes.isNullOrBlank()) result[day.formatCalendarDefault("yyyyMMdd")] = listOf(CalendarEventItems.Note(note))
        }
        return result
    }

    /** The festivals of the calendar data on the requested days, again whenever fetchExtra changes. */
    private fun observeReminders(calendar: Calendar, fetchExtraFlow: Flow<Boolean>): Flow<List<FestDay>> =
        fetchExtraFlow.map { fetchExtra ->
            requestDays(calendar, fetchExtra).flatMap { day -> getCalCellByDate(day)?.festDays.orEmpty() }
        }

    /** The visible festivals that apply to [region] (no region keys, or the region's key among them), keyed by yyyyMMdd. */
    private fun filterRemindersForRegion(reminders: List<FestDay>, region: Region): Map<String, List<CalendarEventItems>> {
        // A region without a key shows every festival. Otherwise a festival is kept when it is
        // visible and its regionKeys is blank or lists the key among comma-separated values,
        // compared case-insensitively after trimming. The title is the first label whose
        // localeName prefixes the app language, else the first label, else empty.
        val regionKey = region.regionKey ?: Region.KEY_ALL
        val language = getAppLanguageCode()
        return reminders.filter { fest ->
            fest.isVisible && (regionKey.equals(Region.KEY_ALL, ignoreCase = true) ||
                fest.regionKeys.isBlank() ||
                fest.regionKeys.split(",").any { it.trim().equals(regionKey, ignoreCase = true) })
        }.groupBy { it.toCalendar().formatCalendarDefault("yyyyMMdd") }
            .mapValues { (dateKey, fests) ->
                fests.map { fest ->
                    val title = fest.festLabels.firstOrNull { language.startsWith(it.localeName ?: "\u0000") }?.title
                        ?: fest.festLabels.firstOrNull()?.title.orEmpty()
                    CalendarEventItems.FestDay(
                        FestDayItem(
                            UiText.Plain(title), UiText.Plain(""), UiText.Plain(""),
                            DateHelper.format(fest.toCalendar().time, "d MMM yyyy"), dateKey,
                            fest.year, fest.month, fest.day, fest.imageUrl.orEmpty(),
                        ),
                    )
                }
            }
    }

    /** One map of the day's items: festivals, notes, birthdays, then device events, by yyyyMMdd in date order. */
    private fun mergeCalendarEvents(
        normal: Map<String, List<CalendarEventItems>>,
        birthdays: Map<String, List<CalendarEventItems>>,
        classical: Map<String, List<CalendarEventItems>>,
        reminders: Map<String, List<CalendarEventItems>>,
    ): Map<String, List<CalendarEventItems>> {
        // yyyyMMdd keys sort lexically in date order, so the sorted set lists days
        // chronologically.
        val keys = (normal.keys + birthdays.keys + classical.keys + reminders.keys).toSortedSet()
        return keys.associateWith { key ->
            reminders[key].orEmpty() + classical[key].orEmpty() + birthdays[key].orEmpty() + normal[key].orEmpty()
        }
    }

    /** The selected day's cell (with its icons) and its device events; null when the data has no cell for the day. */
    @Suppress("UNUSED_PARAMETER")
    private suspend fun buildCalendarCellData(
        calendar: Calendar,
        fetchExtra: Boolean,
        accountSettings: AccountSettings?,
        region: Region,
        events: Map<String, List<CalendarEventItems>>,
    ): CalendarCellData? {
        // getCalCellByDate reads the region itself; region here only goes into the result.
        val cell = getCalCellByDate(calendar) ?: return null
        val cellItem = buildCellItemsWithDetails(arrayListOf(cell), accountSettings ?: AccountSettings(), events).firstOrNull()
        // Only the device events of the selected day are passed on; the other item types stay
        // inside the cell item.
        val dayEvents = events[calendar.formatCalendarDefault("yyyyMMdd")].orEmpty()
            .filterIsInstance<CalendarEventItems.NormalEvent>().map { it.entry.event }
        return CalendarCellData(calendar, cellItem, region, dayEvents)
    }

    /** The number of device calendar events on the day of [calendar]. */
    private suspend fun loadEventCount(calendar: Calendar): Int = accountRepository.observeDay(calendar).first().size

    /** Reads the device calendars again, then counts the day's events. */
    private suspend fun loadEventCountWithCallback(calendar: Calendar): Int {
        // Refreshes first, so the count includes events added since the last read.
        accountRepository.refreshEvents()
        return loadEventCount(calendar)
    }

    /**
     * Keeps the session of a sign-in: the access token for the API and the preferences, the
     * logged-in state, then the user's profile with the way they signed in.
     */
    internal suspend fun saveLoginResponse(response: LoginResult, isEmailLogin: Boolean) {
        // The token reaches the field, the preferences and the API header before the profile is
        // fetched. If no profile comes back, the user stays marked logged in without a stored
        // profile.
        val token = response.access_token.orEmpty()
        userToken = token
        preferences.setUserToken(token)
        apiService.getApiHeader().token = token
        loggedInFlow.value = true
        val profile = fetchProfileBlock(this) ?: return
        updateUserProfile(profile.copy(loginType = if (isEmailLogin) "EMAIL_PASSWORD" else "GOOGLE_SIGN_IN"))
    }

    /** The latest discovery-data version in Remote Config ("0" before start-up has set it up). */
    private fun loadVersionString(): String =
        RemoteConfigUtil.crashlytics?.getString(RemoteConfigReader.KEY_DISCOVER_DATA_VERSION) ?: "0"

    /** The list form of discoveries. */
    private fun simplifyDiscoveries(discoveries: List<Discovery>): List<DiscoverySimplified> =
        discoveries.map {
            // Missing titles and subtitles become empty strings, and a missing category becomes an
            // empty Category.
            DiscoverySimplified(
                id = it.id,
                title = it.title.orEmpty(),
                subtitle = it.subtitle.orEmpty(),
                category = it.category ?: Category(0, emptyList(), emptyList(), null, null),
                cityName = it.cityName,
                tagList = it.tagList,
                displayStartDate = it.displayStartDate,
                startDate = it.startDate,
                endDate = it.endDate,
                isCreatedByAdmin = it.isCreatedByAdmin,
            )
        }

    companion object {
        // Reads the whole stream as UTF-8 text without line breaks and decodes it with the given key.
        fun decodeStream(key: String, stream: InputStream): String {
            // Lines are concatenated without separators, so line breaks in the stored text never
            // reach StringCodec.decode.
            val builder = StringBuilder()
            BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8)).use { reader ->
                while (true) {
                    val line = reader.readLine() ?: break
                    builder.append(line)
                }
            }
            val content = builder.toString()
            return StringCodec.decode(key, content)
        }

        /**
         * Reads encrypted content from InputStream and decrypts it using the provided key.
         *
         * @param keyString Secret key used for decryption (must match what was used to encrypt)
         * @param inputStream InputStream containing the encrypted text
         * @return Decrypted plain text
         */
        fun readAndDecrypt(keyString: String, inputStream: InputStream): String {
            // Reads the stream the same way as decodeStream, then hands the text to
            // StringCodec.decode with keyString.
            val encryptedText = StringBuilder()

            // Read whole file content
            BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8)).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    encryptedText.append(line)
                }
            }

            // Decrypt using the provided key
            return StringCodec.decode(keyString, encryptedText.toString())
        }
    }
}
