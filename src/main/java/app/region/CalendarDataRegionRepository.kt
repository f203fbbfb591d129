package app.region

import android.content.Context
import com.google.gson.Gson
import com.velrobex.calendardatamodel.model.FestYear
import com.velrobex.calendardatamodel.model.Region
import com.velrobex.calendardatamodel.model.solnolix.SolnoLixLocalisedData
import com.velrobex.calendardatamodel.model.zodiac.ChineseZodiacMonth
import com.velrobex.yunocalendar.data.localdata.LocalDataCache
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The [RegionRepository] over the calendar data files (downloaded into filesDir, else bundled in assets). */
@Singleton
class CalendarDataRegionRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val gson: Gson,
) : RegionRepository {

    override suspend fun getFestYear(year: Int): FestYear =
        withContext(Dispatchers.IO) { LocalDataCache.loadFestYear(context, year) }

    override suspend fun getRegions(): List<Region> =
        withContext(Dispatchers.IO) { gson.fromJson(readDataFile("regions.json"), Array<Region>::class.java).toList() }

    override suspend fun getRegionAdditionalInfo(): RegionAdditionalInfo =
        withContext(Dispatchers.IO) { RegionAdditionalInfo.fromJson(readDataFile("region_additional_info.json")) }

    override suspend fun getChineseZodiacMonthsForYear(year: Int): List<ChineseZodiacMonth> =
        withContext(Dispatchers.IO) { LocalDataCache.loadChineseZodiacMonths(context, year) }

    override suspend fun getSolarTerms(yearCE: Int): List<SolarTerm>? =
        withContext(Dispatchers.IO) { LocalDataCache.loadSolarTerms(context, yearCE) }

    /** The long-weekend (SolnoLix) data of the year [day]; DataManagerImpl caches it under the version it asked for. */
    override suspend fun getOrFetchCachedValue(day: Int, month: String, lunar: Boolean): Any =
        withContext(Dispatchers.IO) { gson.fromJson(readDataFile("solnolix_$day.json"), SolnoLixLocalisedData::class.java) }

    /** A calendar data file: the downloaded copy when there is one, else the bundled one (FileNotFoundException when neither). */
    private fun readDataFile(name: String): String {
        val downloaded = File(File(context.filesDir, LocalDataCache.DATA_DIR), name)
        if (downloaded.isFile) return downloaded.readText()
        return context.assets.open("${LocalDataCache.DATA_DIR}/$name").bufferedReader().use { it.readText() }
    }
}
