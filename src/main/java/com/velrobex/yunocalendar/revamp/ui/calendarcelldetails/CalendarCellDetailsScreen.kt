/*
 * Builds the calendar cell details sheet from fixed, hard-coded inputs, with no state and no data
 * source. A JSON literal is parsed into a CalendarCellItem, and an AccountSettings is created with
 * its date-label, icon, image and highlight toggles switched on. These two, along with literal
 * texts, an empty list, one notes item and no-op callbacks, are handed positionally to
 * CalendarCellDetailsSheet. The sheet is the only child of a padded, full-screen Box.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarcelldetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import serialization.PreferenceHelper
import app.model.CalendarCellItem
import uitext.UiText
import java.util.Calendar

val CalendarCellDetailsScreen: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
            .padding(20.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // Only its fromJson call is used in this block.
        val preferenceHelper = PreferenceHelper()
        // One JSON object for a single day cell: birthdays, a calCell with Chinese lunar and Hijri
        // dates, two festival days with per-locale labels, two all-day calendar events, and icon
        // texts. Its keys are read against CalendarCellItem in the next step.
        val calCellItemJsonString = "{\"birthdays\":[{\"content\":\"Jordan\",\"calendarDate\":\"19910323\"},{\"content\":\"Morgan\",\"calendarDate\":\"19670323\"}],\"calCell\":{\"chineseLunarDate\":{\"complexDay\":\"庚辰日\",\"complexDisplayText\":\"癸卯年乙卯月庚辰日\",\"complexDisplayTextWithAnimal\":\"癸卯(兔)年乙卯月庚辰日\",\"complexMonth\":\"乙卯月\",\"complexYear\":\"癸卯年\",\"complexYearWithAnimal\":\"癸卯(兔)年\",\"day\":\"初二\",\"displayText\":\"闰二月初二\",\"intLunarDayOfMonth\":2,\"intLunarMonth\":2,\"month\":\"闰二月\",\"monthWithSize\":\"闰二月大\",\"thailandStyleDisplayText\":\"闰2.2\",\"year\":\"农历(兔)贰零贰叁年\"},\"day\":23,\"dayOfWeek\":5,\"festDays\":[{\"culture\":5,\"day\":23,\"festLabels\":[{\"localeName\":\"en\",\"title\":\"Awal Ramadan\"},{\"localeName\":\"ms\",\"title\":\"Awal Ramadan\"},{\"localeName\":\"zh_cn\",\"title\":\"斋戒月首日 Awal Ramadan\"},{\"localeName\":\"zh_tw\",\"title\":\"齋戒月首日 Awal Ramadan\"}],\"imageName\":\"festive_awal_ramadan\",\"imageUrl\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/calendarDataAssets%2F20230222_v1%2Fimages%2Ffestive_awal_ramadan?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"isNationalHoliday\":false,\"isOptionalHoliday\":false,\"isPublicHoliday\":true,\"isVisible\":true,\"month\":3,\"regionKeys\":\"JHR,KDH,MLK\",\"year\":2023},{\"culture\":7,\"day\":23,\"festLabels\":[{\"localeName\":\"en\",\"title\":\"Sultan of Johor's Birthday\"},{\"localeName\":\"ms\",\"title\":\"Hari Keputeraan Sultan Johor\"},{\"localeName\":\"zh_cn\",\"title\":\"柔佛苏丹诞辰 Sultan of Johor's Birthday\"},{\"localeName\":\"zh_tw\",\"title\":\"柔佛蘇丹誕辰 Sultan of Johor's Birthday\"}],\"imageName\":\"flag_johor\",\"imageUrl\":\"https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/calendarDataAssets%2F20230222_v1%2Fimages%2Fflag_johor?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\"isNationalHoliday\":false,\"isOptionalHoliday\":false,\"isPublicHoliday\":true,\"isVisible\":true,\"month\":3,\"regionKeys\":\"JHR\",\"year\":2023}],\"hijriDate\":{\"day\":\"1\",\"dayOfWeek\":\"Khamis\",\"displayText\":\"1 RAM\",\"intDayOfWeek\":5,\"intLunarDayOfMonth\":1,\"intLunarMonth\":8,\"intYear\":1444,\"month\":\"Ramadan\",\"year\":\"1444\"},\"isSchoolHoliday\":false,\"month\":3,\"type\":5,\"year\":2023},\"calendarEventList\":[{\"allDay\":1,\"color\":-15292571,\"description\":\"Public holiday in Johor, Kedah, Malacca\",\"duration\":\"\",\"endDate\":1679616000000,\"endDateForDisplay\":1679616000000,\"eventId\":142,\"excludeDate\":\"\",\"excludeRule\":\"\",\"location\":\"\",\"ncCalendarAccount\":{\"accountName\":\"support@app.example\",\"accountType\":\"com.google\",\"calendarAccessLevel\":\"200\",\"calendarDisplayName\":\"Holidays in Malaysia\",\"id\":1,\"isPrimary\":false,\"isSelectedByUser\":false,\"originalCalendarColor\":-15292571,\"ownerAccount\":\"en.malaysia#holiday@group.v.calendar.google.com\",\"userDefinedCalendarColor\":0},\"originalId\":0,\"repetitiveDate\":\"\",\"repetitiveRule\":\"\",\"startDate\":1679529600000,\"startDateForDisplay\":1679529600000,\"title\":\"First Day of Ramadan (regional holiday)\"},{\"allDay\":1,\"color\":-15292571,\"description\":\"Public holiday in Johor\",\"duration\":\"\",\"endDate\":1679616000000,\"endDateForDisplay\":1679616000000,\"eventId\":144,\"excludeDate\":\"\",\"excludeRule\":\"\",\"location\":\"\",\"ncCalendarAccount\":{\"accountName\":\"support@app.example\",\"accountType\":\"com.google\",\"calendarAccessLevel\":\"200\",\"calendarDisplayName\":\"Holidays in Malaysia\",\"id\":1,\"isPrimary\":false,\"isSelectedByUser\":false,\"originalCalendarColor\":-15292571,\"ownerAccount\":\"en.malaysia#holiday@group.v.calendar.google.com\",\"userDefinedCalendarColor\":0},\"originalId\":0,\"repetitiveDate\":\"\",\"repetitiveRule\":\"\",\"startDate\":1679529600000,\"startDateForDisplay\":1679529600000,\"title\":\"Birthday of the Sultan of Johor (Johor)\"}],\"moonPhaseIconText\":\"\",\"notesIconText\":\"{mdi-note-text}\"}"
        // The class token tells fromJson which type to build, so calCell is a CalendarCellItem,
        // passed as the sheet's first argument.
        val calCell = preferenceHelper.fromJson(CalendarCellItem::class.java, calCellItemJsonString)
        // Each of the seven toggles set below is switched on, so the sheet gets settings with all
        // those date labels, icons, festival images and the school holiday highlight enabled.
        val accountSettings =  AccountSettings()
        accountSettings.enableCalendarChineseDateLabel = true
        accountSettings.enableCalendarHijriDateLabel = true
        accountSettings.enableCalendarJawaDateLabel = true
        accountSettings.enableHindiDateLabel = true
        accountSettings.enableCalendarHorseRaceIcon = true
        accountSettings.enableCalendarFestivalImage = true
        accountSettings.enableCalendarSchoolHolidayHighlight = true
        // These titles are fixed literals wrapped in UiText.DynamicString, not entries from
        // R.string.
        val imageTitle = UiText.DynamicString("Title")
        val imageSubtitle = UiText.DynamicString("10")
        val moonTitle = UiText.DynamicString("Tomorrow")
        // Typed List<Nothing>, which fits any List<T> parameter because List is covariant; the
        // same empty list is passed for four of the sheet's list arguments.
        val events = emptyList<Nothing>()
        // A single notes item built from literal values plus Calendar.getInstance(), which
        // captures the current time each time this block runs.
        val notesItem = com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2(
            "20230308",
            "test notes",
            true,
            Calendar.getInstance(),
            true
        )
        val notesTitle = UiText.DynamicString("Notes")
        val animalTitleString = UiText.DynamicString("Settings")
        val addBtnString = UiText.DynamicString("Add")
        // Arguments are positional, so they must follow the sheet's parameter order exactly.
        // Neighbouring arguments share types (booleans, string literals, empty lambdas), so a
        // reordering there would still compile while mixing up meanings here. Every callback,
        // including the two-argument one, is an empty lambda, so interactions do nothing.
        CalendarCellDetailsSheet(
            calCell,
            accountSettings,
            "en",
            "malaysia",
            "general",
            imageTitle,
            null,
            null,
            imageSubtitle,
            moonTitle,
            null,
            events,
            {},
            {},
            notesItem,
            notesTitle,
            {},
            true,
            true,
            animalTitleString,
            true,
            R.color.notes_color,
            events,
            0L,
            { _, _ -> },
            {},
            {},
            events,
            {},
            addBtnString,
            events,
            {},
            {},
            TongShengUiState.Initial,
            {},
            {},
            false,
            {},
            {},
            {},
        )
    }
}
