package app.data

import android.content.Context
import android.os.Build
import app.ads.AdController
import app.api.ApiHelper
import iap.AnalyticsTracker
import app.codec.StringCodec
import dateutils.DateHelper as DateUtils
import app.db.CalendarDataSource
import app.download.FileDownloader
import app.download.ISolarTermsJsonHelper
import app.json.IGzJsonHelper
import app.preferences.AccountRepository
import app.preferences.AccountSettingsStore
import app.preferences.CalendarAccountRepository
import app.preferences.IDataMigratePreferences
import app.preferences.InstallationStore
import app.preferences.NotesRepository
import app.preferences.ReminderRepository
import app.preferences.UserProfileRepository
import prefs.PreferenceUtils as PrefUtils
import com.google.android.gms.internal.ads.sn0
import com.google.gson.Gson
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.CalendarNotes
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.zip.ZipInputStream

/**
 * Loads and refreshes the calendar data files and answers calendar-note lookups from either the
 * Room store or the legacy note store.
 */
class DataManagerImpl constructor(
    private val mContext: Context,
    private val coroutineScope: CoroutineScope,
    private val mRoomDbHelper: CalendarDataSource,
    private val mPreferencesHelper: IDataMigratePreferences,
    private val mGson: Gson,
    private val mGzJsonHelper: IGzJsonHelper,
    private val mCalendarDataDownloadHelper: FileDownloader,
    private val mSolarTermsHelper: ISolarTermsJsonHelper,
    private val mApiHelper: ApiHelper,
    private val accountSettingsPreferencesRepository: AccountSettingsStore,
    private val reminderSettingsPreferencesRepository: ReminderRepository,
    private val thirdPartyCalendarRepository: CalendarAccountRepository,
    private val regionDataRepository: AccountRepository,
    private val localDataRepository: NotesRepository,
    private val userProfileDataRepository: UserProfileRepository,
    private val installationRecordDataRepository: InstallationStore,
    private val mAdsRepository: AdController,
    private val mIapRepository: AnalyticsTracker,
) : DataManager {

    private var userToken: String? = null
    var userProfile: UserProfile? = null

    private var calendarDataVersion: String? = null
    private var appContext: Context? = null

    init {
        coroutineScope.launch {
            userProfileDataRepository.observeUserProfile().collect { profile ->
                if (profile != null) {
                    userProfile = profile
                    loggedInFlow.value = true
                } else {
                    loggedInFlow.value = false
                }
            }
        }

        val currentContext = mContext

        // Below API 33 the resources are rebuilt for getLocale(); from API 33 on, the given
        // context is used unchanged.
        appContext = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val currentConfiguration = currentContext.resources.configuration
            currentConfiguration.setLocale(getLocale())
            mContext.createConfigurationContext(currentConfiguration)
        } else {
            currentContext
        }

    }

    private val calYearCache = lazy { HashMap<String, Any>() }
    private val discoveryLazy = lazy { HashMap<String, Any>() }
    private val cache = lazy { HashMap<String, Any>() }

    private val loggedInFlow = MutableStateFlow<Boolean?>(null)
    private val eventFlow = loggedInFlow.asStateFlow()

    private val keyString = "YOUR_DATA_KEY_HERE"

    private val birthdayLazy = lazy { HashMap<String, Any>() }
    private val airportLazy = lazy { HashMap<String, Any>() }

    private val flagState = MutableStateFlow<Boolean?>(null)
    private val calendarNotesStore = flagState.asStateFlow()

    /**
     * Extracts the downloaded archive into the "calendar_data_new" staging directory, then swaps
     * it in for "calendar_data" and records the version. For version "v2" the archive is
     * filesDir/v2_android.zip.
     */
    private suspend fun downloadCalendarData(version: String) {

        val contextToUse = appContext!!
        val basePath = contextToUse.filesDir.absolutePath + File.separator
        val targetDirPath = basePath + "calendar_data"
        val targetDir = File(targetDirPath)
        val targetNewDir = File("${targetDirPath}_new")
        val zipFile = File("$basePath${version}_android.zip")

        fetchAccessToken()

        mCalendarDataDownloadHelper.download(zipFile, version)

        val filePath = zipFile.absolutePath
        val newPath = targetNewDir.absolutePath

        try {
            var dir = File(newPath)

            if (!dir.isDirectory) {
                dir.mkdirs()
            }

            // The trailing separator stops a sibling such as "calendar_data_new2" from passing the
            // prefix check below.
            val destinationPath = dir.canonicalPath + File.separator

            ZipInputStream(FileInputStream(filePath)).use { zis ->
                while (true) {
                    val ze = zis.nextEntry ?: break
                    // Entry names may hold ".." segments, so the canonical check below runs before
                    // anything is written.
                    val fileName = newPath + File.separator + ze.name
                    val newFile = File(fileName)

                    // Every entry has to resolve to a path inside the extraction directory
                    val isFilePathCanonical = newFile
                        .canonicalPath
                        .startsWith(destinationPath)

                    if (!isFilePathCanonical) {
                        throw IllegalStateException("ZIP entry tried to write outside destination directory")
                    }

                    if (ze.isDirectory) {
                        dir = newFile

                        if (!dir.isDirectory) {
                            dir.mkdirs()
                        }
                    } else {
                        // Parent directories are not created here, so each directory entry has to
                        // come before the files inside it.
                        val fout = FileOutputStream(fileName, false)
                        fout.use {
                            var buffer = zis.read()

                            while (buffer != -1) {
                                fout.write(buffer)
                                buffer = zis.read()
                            }

                            zis.closeEntry()
                        }
                    }
                }
            }
        } catch (iox: IOException) {
            throw iox
        } catch (ex: Exception) {
            ex.printStackTrace()
            iz.a_2.b.b(ex)
        }

        if (zipFile.exists()) {
            zipFile.delete()
        }

        // An empty or missing staging directory fails the update and leaves the current data in
        // place.
        if (targetNewDir.isDirectory && targetNewDir.listFiles() != null && targetNewDir.listFiles()?.isNotEmpty() == true) {
            // The old directory is removed first because renaming onto an existing non-empty
            // directory fails.
            if (targetDir.isDirectory) {
                deleteDirectory(targetDir)
            }

            targetNewDir.renameTo(targetDir)
            // The version is saved only after the new data has been moved into place.
            localDataRepository.saveCalendarDataVersion(version)

            val defVersion = contextToUse.getString(R.string.calendar_data_version_default)
            sn0.d = !checkVersion(version, defVersion)
        } else {
            throw Exception("Download failed: Data not found.")
        }
    }

    // Notes
    suspend fun loadCalendarNotes(calendar: Calendar): CalendarNotes2 {
        // After migration the notes come from syncCalendarDay. Before it, they come from the
        // legacy store under an eight-digit yyyyMMdd key.
        return if (PrefUtils.getBoolean(mContext, "HasMigratedToCalendarNotesRoomData", false)) {
            val calendarNotesRoom = syncCalendarDay(calendar)

            if (calendarNotesRoom.notes.isNotEmpty()) {
                val reminderPrefs = getReminderSettings()

                // Reminders count as on only when the settings enable them and flagState is
                // exactly true. Its initial null counts as off.
                val isReminderEnabled =
                    reminderPrefs.reminderEnabled && calendarNotesStore.value == true

                CalendarNotes2(
                    calendarNotesRoom,
                    getNextValidDate(),
                    isReminderEnabled,
                )
            } else {
                // A day without notes gets an empty entry whose default comes from
                // reminderNotesEnabledByDefault.
                val reminderPrefs = getReminderSettings()
                CalendarNotes2(
                    DateUtils.format(calendar.time, "yyyyMMdd"),
                    "",
                    reminderPrefs.reminderNotesEnabledByDefault,
                    getNextValidDate(),
                    reminderPrefs.reminderEnabled && calendarNotesStore.value == true,
                )
            }
        } else {
            val notesKey = DateUtils.format(calendar.time, "yyyyMMdd")
            val notesPrefs = CalendarNotes().get(notesKey)

            // A legacy day without an entry has reminders off and no next date, and reminder
            // settings are not read.
            if (notesPrefs == null) {
                CalendarNotes2(
                    DateUtils.format(calendar.time, "yyyyMMdd"),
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
                    getNextValidDate(),
                    isReminderEnabled,
                )
            }
        }
    }

    companion object {
        // Reads the whole stream as UTF-8 text without line breaks and decodes it with the given key.
        fun decodeStream(key: String, stream: InputStream): String {
            val builder = StringBuilder()
            // use closes the reader and the passed stream with it, so the caller cannot read the
            // stream again.
            BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8)).use { reader ->
                while (true) {
                    // readLine drops line endings, so "ab" and "cd" on two lines reach the decoder
                    // as "abcd".
                    val line = reader.readLine() ?: break
                    builder.append(line)
                }
            }
            val content = builder.toString()
            return StringCodec.decode(key, content)
        }
    }

}
