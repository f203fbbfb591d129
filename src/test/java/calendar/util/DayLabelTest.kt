/*
 * Shifts the current date by a number of days, takes its day label and resolves it to text with
 * the app context: 0 gives today, 1 tomorrow, 2 a count to go and -3 a count ago.
 */
package calendar.util

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DayLabelTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Negative days move into the past.
     */
    private fun labelInDays(days: Int) =
        Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }.getDayLabel().asString(context)

    @Test
    fun dayLabelResolvesItsStringWithTheDayCount() {
        assertEquals("Today", labelInDays(0))
        assertEquals("Tomorrow", labelInDays(1))
        assertEquals("2 days to go", labelInDays(2))
        assertEquals("3 days ago", labelInDays(-3))
    }
}
