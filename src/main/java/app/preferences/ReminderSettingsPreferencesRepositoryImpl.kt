/*
 * Keeps reminder settings in one Preferences DataStore and serves them as a live flow of
 * ReminderSettingsPreferences, as one-shot suspend reads and as a blocking read. Every read goes
 * through preferencesFlow, which turns an IOException into empty preferences, so each lookup then
 * falls back to a default from resources or a literal. Most keys come from string resources
 * through the context, while task flags, saved ids, legacy user fields, topics and the data
 * version use fixed literal names. Writes go through DataStore.edit, so each is an atomic update
 * of the same store. The hour labels are built once, lazily, from the default locale's time
 * pattern.
 */
package app.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.data.PagingRequest
import androidx.datastore.preferences.core.stringPreferencesKey
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.local.prefs.model.ReminderSettingsPreferences
import java.io.IOException
import java.time.chrono.IsoChronology
import java.time.format.DateTimeFormatterBuilder
import java.time.format.FormatStyle
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.runBlocking

/**
 * Every member uses both the context, to resolve keys and defaults, and the single store that
 * holds all values.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ReminderSettingsPreferencesRepositoryImpl(
    val context: Context,
    private val reminderSettingsPreferencesDataStore: DataStore<Preferences>,
) : ReminderRepository {
    /**
     * Only the on/off flag is written, and it is set to true; every other stored key keeps its
     * value.
     */
    override suspend fun resetReminderSettings() {
        reminderSettingsPreferencesDataStore.edit { preferences ->
            preferences[PreferenceKeys.reminderOnOffKey(context)] = true
        }
    }

    /**
     * Built once per instance, and mapLatest rebuilds the settings for each new snapshot, dropping
     * unfinished work on an older one; when keys are missing the master switch is off, while
     * notes, birthdays and holidays are on.
     */
    override val reminderSettings: Flow<ReminderSettingsPreferences> =
        preferencesFlow()
            .mapLatest { preferences ->
                val onOff = preferences[PreferenceKeys.reminderOnOffKey(context)] ?: false
                // This key is built from a string resource on every emission instead of coming
                // from PreferenceKeys.
                val notesOnOff = preferences[booleanPreferencesKey(
                    context.getString(
                        R.string.key_pref_reminder_notes_enabled_by_default
                    )
                )] ?: true
                // When nothing is stored, the default resource array becomes a set, so any
                // repeated entries collapse into one.
                val daysToRemindForNote = preferences[PreferenceKeys.noteReminderDaysKey(context)] ?:
                context.resources.getStringArray(R.array.pref_reminder_array_days_to_remind_notes_values_default).toSet()


                val birthdayOnOff = preferences[booleanPreferencesKey(
                    context.getString(
                        R.string.key_pref_reminder_birthdays
                    )
                )] ?: true
                val daysToRemindForBirthday = preferences[PreferenceKeys.birthdayReminderDaysKey(context)] ?:
                context.resources.getStringArray(R.array.pref_reminder_array_days_to_remind_birthdays_values_default).toSet()

                val publicHolidaysOnOff = preferences[booleanPreferencesKey(
                    context.getString(
                        R.string.key_pref_reminder_holidays
                    )
                )] ?: true
                val daysToRemind = preferences[PreferenceKeys.reminderDaysKey(context)] ?:
                context.resources.getStringArray(R.array.pref_reminder_array_days_to_remind_values_default).toSet()
                val festivalRegion = preferences[stringSetPreferencesKey(
                    context.getString(R.string.key_pref_reminder_regions_of_interest)
                )] ?: context.resources.getStringArray(R.array.pref_reminder_array_regions_of_interest_default).toSet()
                // The hour is stored as a string and parsed here, with 8 when the key is missing;
                // a stored value that is not a number makes toInt throw NumberFormatException.
                val reminderTimeIndex = preferences[PreferenceKeys.reminderTimeKey(context)]?.toInt() ?: 8

                // The festival toggles take their defaults from boolean resources, not from
                // literals.
                val muslimOnOff = preferences[booleanPreferencesKey(
                    context.getString(
                        R.string.key_pref_reminder_muslim_festivals
                    )
                )] ?: context.resources.getBoolean(R.bool.pref_reminder_muslim_festivals_default)
                val hinduOnOff = preferences[booleanPreferencesKey(
                    context.getString(
                        R.string.key_pref_reminder_hindu_festivals
                    )
                )] ?: context.resources.getBoolean(R.bool.pref_reminder_hindu_festivals_default)
                val sikhOnOff = preferences[booleanPreferencesKey(
                    context.getString(
                        R.string.key_pref_reminder_sikh_festivals
                    )
                )] ?: context.resources.getBoolean(R.bool.pref_reminder_sikh_festivals_default)
                val tamilOnOff = preferences[booleanPreferencesKey(
                    context.getString(
                        R.string.key_pref_reminder_tamil_festivals
                    )
                )] ?: context.resources.getBoolean(R.bool.pref_reminder_tamil_festivals_default)
                val christianOnOff = preferences[booleanPreferencesKey(
                    context.getString(
                        R.string.key_pref_reminder_christian_festivals
                    )
                )] ?: context.resources.getBoolean(R.bool.pref_reminder_christian_festivals_default)
                val buddhistTaoistOnOff = preferences[booleanPreferencesKey(
                    context.getString(
                        R.string.key_pref_reminder_buddhist_taoist_festivals
                    )
                )] ?: context.resources.getBoolean(R.bool.pref_reminder_buddhist_taoist_festivals_default)
                val koreanOnOff = preferences[booleanPreferencesKey(
                    context.getString(
                        R.string.key_pref_reminder_korean_festivals
                    )
                )] ?: context.resources.getBoolean(R.bool.pref_reminder_korean_festivals_default)
                val firstNFifteenOnOff = preferences[booleanPreferencesKey(
                    context.getString(
                        R.string.key_pref_reminder_chinese_first_n_fifteen
                    )
                )] ?: context.resources.getBoolean(R.bool.pref_reminder_chinese_first_n_fifteen_default)
                // The arguments are positional, so their order must match the constructor's
                // parameter order.
                ReminderSettingsPreferences(
                    onOff,
                    notesOnOff,
                    daysToRemindForNote,
                    birthdayOnOff,
                    daysToRemindForBirthday,
                    publicHolidaysOnOff,
                    daysToRemind,
                    festivalRegion,
                    reminderTimeIndex,
                    muslimOnOff,
                    hinduOnOff,
                    sikhOnOff,
                    tamilOnOff,
                    christianOnOff,
                    buddhistTaoistOnOff,
                    koreanOnOff,
                    firstNFifteenOnOff
                )
            }

    // Preferences from the data store, falling back to empty preferences on read errors
    fun preferencesFlow(): Flow<Preferences> =
        reminderSettingsPreferencesDataStore.data
            .catch { exception ->
                if (exception is IOException) emit(emptyPreferences()) else throw exception
            }

    /**
     * runBlocking holds the calling thread until the first snapshot arrives; the defaults differ
     * from the flow's, giving an empty day set and hour 0 instead of 8, and the fields not named
     * take the constructor defaults.
     */
    override fun readReminderSettings(): ReminderSettingsPreferences {
        return runBlocking {
            preferencesFlow()
                .first().run {
                    val onOff = this[PreferenceKeys.reminderOnOffKey(context)] ?: false
                    val daysToRemind = this[PreferenceKeys.reminderDaysKey(context)] ?: setOf()
                    val reminderTimeIndex = this[PreferenceKeys.reminderTimeKey(context)]?.toInt() ?: 0
                    ReminderSettingsPreferences(
                        reminderOnOff = onOff,
                        daysToRemind = daysToRemind,
                        timeIndexOfToday = reminderTimeIndex
                    )
                }
        }
    }

    /**
     * The index is written as a string because the time key holds strings, and readers parse it
     * back with toInt.
     */
    override suspend fun setReminderTimeIndex(timeIndex: Int) {
        reminderSettingsPreferencesDataStore.edit { preferences ->
            preferences[PreferenceKeys.reminderTimeKey(context)] = timeIndex.toString()
        }
    }

    /**
     * Holds 24 labels whose positions 0 to 23 are hours of the day, so a stored time index selects
     * its label directly.
     */
    override val timeOptions: ArrayList<String> by lazy {
        val list = ArrayList<String>()
        // From API 26 the medium pattern of the default locale is used; older versions get the
        // literal "a", which forces the 12-hour branch.
        val pattern = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            DateTimeFormatterBuilder.getLocalizedDateTimePattern(
                FormatStyle.MEDIUM,
                FormatStyle.MEDIUM,
                IsoChronology.INSTANCE,
                Locale.getDefault()
            )
        } else {
            "a" // fall back to a 12-hour pattern
        }
        // An "a" in the pattern marks an am/pm field, so 0 gives "12 AM", 9 gives "9 AM", 12 gives
        // "12 PM" and 15 gives "3 PM".
        if (pattern.contains("a")) { // We will display 12:00 am as 12 AM
            for (i in 0..LAST_HOUR_INDEX) {
                when {
                    i == 0 -> list.add("12 AM")
                    i < 12 -> list.add("$i AM")
                    i < 13 -> list.add("$i PM")
                    else -> list.add("${i-12} PM")
                }
            }
        }
        else {
            // In the 24-hour form, 7 gives "07:00" and 18 gives "18:00".
            for (i in 0..LAST_HOUR_INDEX) {
                if (i<10) list.add("0$i:00") else list.add("$i:00")
            }
        }
         list
    }

    /**
     * Each stored string is parsed and the result is sorted ascending, so {"7","1","3"} gives [1,
     * 3, 7]; a value that is not a number throws.
     */
    override suspend fun getInterestedInXDaysReminderIntList(): List<Int> {
        val settings = preferencesFlow()
            .first()
        val setOfDays = settings[PreferenceKeys.reminderDaysKey(context)] ?: context.resources.getStringArray(
            R.array.pref_reminder_array_days_to_remind_values_default).toSet()
        return setOfDays.map {
            it.toInt()
        }.sorted()
    }

    override suspend fun getInterestedInXDaysReminderForNotesIntList(): List<Int> {
        val settings = preferencesFlow()
            .first()
        val setOfDays = settings[PreferenceKeys.noteReminderDaysKey(context)] ?: context.resources.getStringArray(
            R.array.pref_reminder_array_days_to_remind_notes_values_default).toSet()
        return setOfDays.map {
            it.toInt()
        }.sorted()
    }

    /**
     * The runBlocking block only builds the mapped flow, and first() then suspends in the caller;
     * the days keep the set's iteration order, not sorted, and an index past the end throws
     * IndexOutOfBoundsException.
     */
    override suspend fun getReminderDayAt(index: Int): Int {
        return runBlocking {
            reminderSettings.map {
                it.daysToRemind
            }.map {
                // The lambda's index is the List builder's position and shadows the function
                // parameter only inside this builder.
                List(it.size){ index -> it.elementAt(index).toInt() }
            }.map {
                it.elementAt(index)
            }
        }.first()
    }

    /**
     * Returns the raw stored string at the position in the set's iteration order, with no parsing
     * or sorting.
     */
    override suspend fun getReminderDaysAt(index: Int): String {
        return runBlocking {
            reminderSettings.map {
                it.daysToRemind
            }.map {
                List(it.size){ index -> it.elementAt(index) }
            }.map {
                it.elementAt(index)
            }
        }.first()
    }

    /**
     * The index comes from the flow, so a missing key gives 8, which reads "8 AM" or "08:00"; a
     * stored index outside 0 to 23 throws.
     */
    override suspend fun getReminderTimeDisplayText(): String {
        val indexOfTime = runBlocking {
            reminderSettings.map {
                it.timeIndexOfToday
            }
        }.first()
        return timeOptions[indexOfTime]
    }

    /**
     * The time index is wrapped in a one-element set, so only index 0 returns a value and any
     * other index throws.
     */
    override suspend fun getReminderTimeAt(index: Int): Int {
        return runBlocking {
            reminderSettings.map {
                setOf(it.timeIndexOfToday)
            }.map {
                List(it.size){ index -> it.elementAt(index).toInt() }
            }.map {
                it.elementAt(index)
            }
        }.first()
    }

    override fun getReminderSettingsFlow(): Flow<ReminderSettingsPreferences> = reminderSettings

    /**
     * Each snapshot is mapped through SmallestReminderDaysCoroutine, built with this repository,
     * and only the first result is taken.
     */
    override suspend fun getMaxReminderDays(): Int = preferencesFlow().map(SmallestReminderDaysCoroutine(this)).first()

    /**
     * The sorted days are split into pages of pageSize, so [1,3,7,14,30] with size 2 gives [7,14]
     * for page 1 and an empty list for page 3; a size of zero or less makes chunked throw.
     */
    override suspend fun loadRemindersPage(numPage: Int, c: PagingRequest): Any? =
        getInterestedInXDaysReminderIntList().chunked(c.pageSize).getOrElse(numPage) { emptyList() }

    override suspend fun loadNotesPage(numPage: Int, c: PagingRequest): Any? =
        getInterestedInXDaysReminderForNotesIntList().chunked(c.pageSize).getOrElse(numPage) { emptyList() }

    /** True the first time a task of [taskType] runs; the run is recorded. */
    override suspend fun runTask(taskType: Int): Boolean {
        // Each task type has its own flag key, for example "taskDone_5" for type 5.
        val key = booleanPreferencesKey("taskDone_$taskType")
        // A missing or false flag goes on to record the run, and only a stored true returns false.
        if (preferencesFlow().first()[key] == true) return false
        reminderSettingsPreferencesDataStore.edit { it[key] = true }
        return true
    }

    /**
     * Ids are kept as a string set, so no id appears twice; they are parsed back to ints and
     * sorted.
     */
    override suspend fun getSavedIds(): List<Int> =
        (preferencesFlow().first()[stringSetPreferencesKey("savedIds")] ?: emptySet()).map { it.toInt() }.sorted()

    override suspend fun updateIndex(id: Int) {
        reminderSettingsPreferencesDataStore.edit {
            // Adding an id that is already in the set leaves it unchanged, and a missing set
            // starts out empty.
            it[stringSetPreferencesKey("savedIds")] = (it[stringSetPreferencesKey("savedIds")] ?: emptySet()) + id.toString()
        }
    }

    /**
     * Overwrites any previous value under this literal key.
     */
    override suspend fun setLegacyUserId(userId: String) {
        reminderSettingsPreferencesDataStore.edit { it[stringPreferencesKey("legacyUserId")] = userId }
    }

    /**
     * Overwrites any previous value under this literal key.
     */
    override suspend fun setLegacyLanguageCode(languageCode: String) {
        reminderSettingsPreferencesDataStore.edit { it[stringPreferencesKey("legacyLanguageCode")] = languageCode }
    }

    /**
     * Topics come back in the set's iteration order, or as an empty list when none are stored.
     */
    override suspend fun getSubscribedTopics(): List<String> =
        (preferencesFlow().first()[stringSetPreferencesKey("subscribedTopics")] ?: emptySet()).toList()

    override suspend fun clearCalendarData() {
        // Clears every key in this store, reminder settings included, so later reads return
        // defaults and runTask returns true again for each type.
        reminderSettingsPreferencesDataStore.edit { it.clear() }
    }

    /**
     * An empty string is returned when no data version is stored.
     */
    override suspend fun fetchDataVersion(): String = preferencesFlow().first()[stringPreferencesKey("dataVersion")] ?: ""

    companion object {
        /**
         * The loops run 0 to this value inclusive, which makes 24 hour labels.
         */
        private const val LAST_HOUR_INDEX = 23
    }
}
