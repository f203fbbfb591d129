/*
 * Starts the server replacement before each test and stops it after, then checks the calendar data
 * from two sides: year cells read through LocalDataCache for the Thailand region, and the ZIP
 * archive, solar terms and error events that ZipAssetDownloader and DownloadCacheStore fetch from
 * that server.
 */
package app.download

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.helper.PreferenceHelper
import backend.BackendServer
import com.google.gson.Gson
import com.velrobex.calendardatamodel.model.CalCell
import com.velrobex.yunocalendar.data.localdata.LocalDataCache
import com.velrobex.yunocalendar.model.Region
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The calendar data: the bundled files through the app's readers, and the archive and solar terms from the server replacement. */
@RunWith(RobolectricTestRunner::class)
class CalendarDataTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Region parsed from its string key; the holiday types in the cells depend on it.
     */
    private val thailand = Region.regionStringKeyToRegion("th")
    private lateinit var server: BackendServer

    @Before
    fun startServer() {
        // A new server on the same host and port for each test; stopServer frees the port
        // afterwards.
        server = BackendServer.start("127.0.0.1", 8080)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun cellsCarryLunarDatesFestivalsAndHolidaysOfTheRegion() {
        // Cells come back keyed by yyyyMMdd date key; getValue throws if a day is absent, which
        // fails the test.
        val cells = LocalDataCache.loadCellsForYear(2026, context, PreferenceHelper(context, Gson()), thailand)

        val midAutumn = cells.getValue("20260925")
        // Lunar month and day are plain integers here: the 8th month's 15th day.
        assertEquals(8, midAutumn.chineseLunarDate.intLunarMonth)
        assertEquals(15, midAutumn.chineseLunarDate.intLunarDayOfMonth)
        assertEquals("Mid-Autumn Festival", midAutumn.festDays.single().festLabels.first { it.localeName == "en" }.title)

        val springFestival = cells.getValue("20260217")
        assertEquals("正月初一", springFestival.chineseLunarDate.displayText)
        assertEquals("Chinese New Year", springFestival.festDays.single().festLabels.first().title)
        // a festival that is no public holiday leaves a Tuesday a normal day; Songkran is a holiday in Thailand
        assertEquals(CalCell.VIEW_TYPE_NORMAL_DAY, springFestival.type)
        assertEquals(CalCell.VIEW_TYPE_SINGLE_FESTIVE_DAY, cells.getValue("20260413").type)
    }

    @Test
    fun downloaderFetchesTheArchiveOfTheAskedVersion() {
        val version = "20261216_v1"
        // The archive is written to files/<version>_android.zip, so the file name carries the
        // asked version.
        val zip = File(context.filesDir, "${version}_android.zip")
        ZipAssetDownloader(context).download(zip, version)

        // The entry list must hold the year, festival and solar-terms files named below;
        // containsAll ignores any extra entries.
        val names = ZipFile(zip).use { file -> file.entries().toList().map { it.name } }
        assertTrue(names.containsAll(listOf("cal_year_2026.json", "cal_year_2027.json", "fest_year_2026.json", "solar_terms_2027.json")))
        assertTrue("entries are flat, as the app extracts them", names.none { it.contains('/') })
    }

    @Test
    fun solarTermsComeFromTheDatabase() = runBlocking {
        // The token is a fixed string; a year is expected to yield 24 solar terms.
        val terms = DownloadCacheStore(context, SolarTermsApi(context)).fetchSolarTerms(2026, "token")

        assertEquals(24, terms.size)
        val qingming = terms.first { it.key == "qingming" }
        // dateText is day-month-year with two-digit day and month: 05-04-2026 is 5 April.
        assertEquals("05-04-2026", qingming.dateText)
        assertEquals("清明", qingming.simplifiedChineseTitle)
    }

    @Test
    fun aYearOutsideTheDataFailsAndIsReported() = runBlocking {
        val store = DownloadCacheStore(context, SolarTermsApi(context))
        try {
            // 2031 lies outside the shipped years, so getCalYear throws IOException.
            store.getCalYear(2031, thailand)
            fail("2031 is not in the calendar data")
        } catch (e: IOException) {
            // The same failure is also published on eventFlow: the first event's content, peeked
            // without consuming it, must be an IOException.
            assertTrue(store.eventFlow.first().peekContent() is IOException)
        }
    }
}
