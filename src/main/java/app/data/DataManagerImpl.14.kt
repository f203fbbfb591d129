package app.data

import android.content.Context
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential
import com.velrobex.calendardatamodel.model.Region
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import `j$`.time.LocalDate
import `j$`.time.ZoneId
import `j$`.util.DesugarDate
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger

class DataManagerImpl @Inject constructor(
    private val appDataSource: ReminderRepository,
    private val regionRepository: RegionRepository,
    private val accountRepository: AccountRepository,
    private val calendarDataStore: NotesRepository,
    private val context: Context,
    private val dispatchers: PreferenceHelper,
    private val localDataSource: CalendarDataSource
) : DataManager {

    private var appContext = context

    // Moon phase dates per month, keyed by "yyyyMM" and then by "yyyyMMdd"
    private val airportLazy: Lazy<HashMap<String, HashMap<String, Pair<Date, sy.a_2.b_2>>>> =
        lazy { HashMap() }
    private var calendarDataVersion: String? = null
    private var languageCode: String? = null

    /**
     * get an access token for the bundled service account
     *
     * @return string access token
     */
    fun fetchAccessToken(): String {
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

    override fun getPreferences(): PreferenceHelper = dispatchers

    override suspend fun loadRemindersPage(numPage: Int, c: PagingRequest) =
        appDataSource.loadRemindersPage(numPage, c)

    override suspend fun loadNotesPage(numPage: Int, c: PagingRequest) =
        appDataSource.loadNotesPage(numPage, c)

    override suspend fun saveReminders(list: java.util.ArrayList<Any>) =
        localDataSource.saveReminders(list)

    override suspend fun fetchRemoteData(value: String) {
        withContext(Dispatchers.IO) {

            localDataSource.saveRemoteData(value)
        }
    }

    override suspend fun getRegions(): List<Region> = regionRepository.getRegions()

    override fun getRegionFlow(): Flow<Any> = accountRepository.getRegionFlow()

    override fun getSettingsFlow(): Flow<String> =
        accountRepository.getSettingsFlow()

    override fun getFlightSearchUrl(
        fromAirportCode: String,
        toAirportCode: String,
        departureCalendar: Calendar,
        returnCalendar: Calendar
    ): String {
        val departureDate = SimpleDateFormat("yyMMdd").format(departureCalendar.time)
        val returnDate = SimpleDateFormat("yyMMdd").format(returnCalendar.time)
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
            if (androidx.fragment.app.r0_2.a == null) {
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

    override fun getAppLanguageCode(): String {
        if (languageCode.isNullOrBlank()) {
            AppLogger.d("languageCode is NULL or Blank. Getting preferred language code...")
            val locale = LocaleHelper.locale
            languageCode = if (locale != null) LocaleUtils.getLanguageCode(locale) else getPreferredLanguageCode()
        }
        AppLogger.d("languageCode: $languageCode")
        return languageCode!!
    }

    fun getMoonPhaseForDate(calendar: Calendar): Pair<Date, sy.a_2.b_2>? {
        val calendarYearMonth = DateStringFormatter.format(calendar.time, "yyyyMM")
        val calendarYearMonthDay = DateStringFormatter.format(calendar.time, "yyyyMMdd")
        if (airportLazy.value[calendarYearMonth] == null) {
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH] + 1
            val transitions = HashMap<String, Pair<Date, sy.a_2.b_2>>()
            val phaseDates = HashMap<sy.a_2.b_2, List<Date>>()
            val moonPhases = Arrays.asList(
                sy.a_2.b_2.NEW_MOON,
                sy.a_2.b_2.FIRST_QUARTER,
                sy.a_2.b_2.FULL_MOON,
                sy.a_2.b_2.LAST_QUARTER
            )
            for (moonPhase in moonPhases) {
                val list = ArrayList<Date>()
                var date: LocalDate = LocalDate.of(year, month, 1)
                val moonPhaseCalculator = sy.a_2.a_3()
                moonPhaseCalculator.c = moonPhase.a
                moonPhaseCalculator.b = 2

                // Collect the next occurrence of this phase, starting from each day of the month
                while (true) {
                    moonPhaseCalculator.a(
                        DesugarDate.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant())
                    )
                    val tz = moonPhaseCalculator.b()
                    val result = Date(tz.a.time)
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
                    val dateString = DateStringFormatter.format(date, "yyyyMMdd")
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

    suspend fun getLatestReminderPossible(): java.util.Calendar {
        val reminderWithHighestOffsetDay = appDataSource.getMaxReminderDays()

        val maxCalendarDate: Calendar = java.util.Calendar.getInstance()

        if (reminderWithHighestOffsetDay == Int.MAX_VALUE) {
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

    // key to use for decryption
    private val keyString = "YOUR_DECRYPTION_KEY"

    companion object {
        /**
         * Reads encrypted content from InputStream and decrypts it using the provided key.
         *
         * @param keyString Secret key used for decryption (must match what was used to encrypt)
         * @param inputStream InputStream containing the encrypted text
         * @return Decrypted plain text
         */
        fun readAndDecrypt(keyString: String, inputStream: InputStream): String {
            val encryptedText = StringBuilder()

            // Read whole file content
            BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8)).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    encryptedText.append(line)
                }
            }

            // Decrypt using the provided key
            return decryptText(keyString, encryptedText.toString())
        }
    }

}
