package com.velrobex.yunocalendar.data.localdata

import android.content.Context
import app.helper.PreferenceHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velrobex.calendardatamodel.model.CalCell
import com.velrobex.calendardatamodel.model.CalYear
import com.velrobex.calendardatamodel.model.FestDay
import com.velrobex.calendardatamodel.model.FestYear
import com.velrobex.calendardatamodel.model.zodiac.ChineseZodiacMonth
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.lang.reflect.Type
import java.util.Calendar

/** Reads the calendar data files (downloaded into filesDir/calendar_data, else bundled in assets/calendar_data) and keeps what it parsed. */
object LocalDataCache {

    const val DATA_DIR = "calendar_data"

    private val gson = Gson()
    private val yearNamePattern = Regex("cal_year_(\\d{4})\\.json")
    private val cache = HashMap<String, Any>()

    /** The cells of a year keyed by yyyyMMdd, with the festivals of [region] only. */
    @Suppress("UNUSED_PARAMETER")
    fun loadCellsForYear(year: Int, context: Context, preferenceHelper: PreferenceHelper, region: Region): Map<String, CalCell> {
        val cells = LinkedHashMap<String, CalCell>()
        for (month in loadCalYear(context, year, region).calMonths) {
            for (cell in month.calCells) {
                cells[String.format("%04d%02d%02d", cell.year, cell.month, cell.day)] = cell
            }
        }
        return cells
    }

    /** A year of months and cells, with each cell's festivals narrowed to [region] and its type set from the holidays left. */
    fun loadCalYear(context: Context, year: Int, region: Region): CalYear {
        val regionKey = region.regionKey ?: Region.KEY_ALL
        return cached(context, yearFile(year), "region:$regionKey") {
            val calYear = gson.fromJson(it, CalYear::class.java)
            for (month in calYear.calMonths) {
                for (cell in month.calCells) {
                    val festDays = cell.festDays.filter { fest -> appliesTo(fest, regionKey) }
                    cell.festDays = festDays
                    cell.type = cellType(cell, festDays)
                }
            }
            calYear
        }
    }

    /** The festivals of a year, all regions. */
    fun loadFestYear(context: Context, year: Int): FestYear =
        cached(context, "fest_year_$year.json", "") { gson.fromJson(it, FestYear::class.java) }

    /** The solar terms of a year in date order. */
    fun loadSolarTerms(context: Context, year: Int): List<SolarTerm> =
        cached(context, "solar_terms_$year.json", "") { gson.fromJson(it, listType(SolarTerm::class.java)) }

    /** The zodiac tables of the twelve months of a year. */
    fun loadChineseZodiacMonths(context: Context, year: Int): List<ChineseZodiacMonth> =
        cached(context, "chinese_zodiac_$year.json", "") { gson.fromJson(it, listType(ChineseZodiacMonth::class.java)) }

    /** The years with a year file, ascending. */
    fun availableYears(context: Context): List<Int> {
        val names = downloadedDir(context)?.list()
            ?: context.assets.list(DATA_DIR)
            ?: emptyArray()
        return names.mapNotNull { yearNamePattern.matchEntire(it)?.groupValues?.get(1)?.toInt() }.sorted()
    }

    /** The day's lunar date text, or "" when the data has no cell for it. */
    fun lunarDisplayText(context: Context, date: Calendar): String {
        val year = date.get(Calendar.YEAR)
        val month = date.get(Calendar.MONTH) + 1
        val day = date.get(Calendar.DAY_OF_MONTH)
        val calMonth = loadCalYear(context, year, Region.regionStringKeyToRegion(Region.KEY_ALL)).calMonths
            .firstOrNull { it.month == month } ?: return ""
        return calMonth.calCells.firstOrNull { it.day == day }?.chineseLunarDate?.displayText ?: ""
    }

    /** Drops everything parsed, e.g. after new data was installed. */
    @Synchronized
    fun clear() {
        cache.clear()
    }

    private fun yearFile(year: Int) = "cal_year_$year.json"

    /** A holiday applies where its region keys name the region, everywhere when it has none, and always for "ALL" or a national holiday. */
    private fun appliesTo(fest: FestDay, regionKey: String): Boolean =
        regionKey.equals(Region.KEY_ALL, ignoreCase = true) ||
            fest.regionKeys.isEmpty() ||
            fest.isNationalHoliday ||
            fest.regionKeys.split(',').any { it.trim().equals(regionKey, ignoreCase = true) } ||
            fest.optionalRegionKeys.split(',').any { it.trim().equals(regionKey, ignoreCase = true) }

    private fun cellType(cell: CalCell, festDays: List<FestDay>): Int {
        val holidays = festDays.count { it.isPublicHoliday || it.isNationalHoliday }
        return when {
            holidays >= 2 -> CalCell.VIEW_TYPE_DOUBLE_FESTIVE_DAY
            holidays == 1 -> CalCell.VIEW_TYPE_SINGLE_FESTIVE_DAY
            cell.dayOfWeek == Calendar.SUNDAY -> CalCell.VIEW_TYPE_SUNDAY
            cell.dayOfWeek == Calendar.SATURDAY -> CalCell.VIEW_TYPE_SATURDAY
            else -> CalCell.VIEW_TYPE_NORMAL_DAY
        }
    }

    private fun listType(element: Class<*>): Type = TypeToken.getParameterized(List::class.java, element).type

    /** The downloaded data folder, when it exists and holds files. */
    private fun downloadedDir(context: Context): File? {
        val dir = File(context.filesDir, DATA_DIR)
        return if (dir.isDirectory && !dir.list().isNullOrEmpty()) dir else null
    }

    /** Parses a data file once per version of the file (downloaded data replaces the bundled one). */
    @Synchronized
    private fun <T : Any> cached(context: Context, name: String, variant: String, parse: (String) -> T): T {
        val downloaded = downloadedDir(context)?.let { File(it, name) }
        val key = if (downloaded != null) {
            "${downloaded.absolutePath}@${downloaded.lastModified()}#$variant"
        } else {
            "assets/$DATA_DIR/$name#$variant"
        }
        @Suppress("UNCHECKED_CAST")
        (cache[key] as T?)?.let { return it }
        val stream: InputStream = when {
            downloaded != null && downloaded.isFile -> downloaded.inputStream()
            downloaded != null -> throw FileNotFoundException("$name is not in the calendar data")
            else -> context.assets.open("$DATA_DIR/$name")
        }
        val value = parse(stream.bufferedReader(Charsets.UTF_8).use { it.readText() })
        cache[key] = value
        return value
    }
}
