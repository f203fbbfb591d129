package androidx.activity

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.colorResource
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.CalendarNotes
import dateutils.DateHelper
import java.util.Calendar

/** Month-grid colours (text, Sunday, badge tint, today border, weekday header), and the legacy notes writer. */
object t_2 {
    /** Secondary text: alternate lunar and Hijri dates, note badge text. */
    @JvmStatic
    @Composable
    fun z(): Color = colorResource(R.color.text_secondary)

    /** Weekday label text. */
    @JvmStatic
    @Composable
    fun A(): Color = colorResource(R.color.colorDayOfMonth)

    /** Sunday and holiday text. */
    @JvmStatic
    @Composable
    fun B(): Color = colorResource(R.color.colorCalendarPrimaryText)

    /** Tint of an icon drawn on a coloured badge. */
    @JvmStatic
    @Composable
    fun C(): Color = Color.White

    /** Border of today's cell. */
    @JvmStatic
    @Composable
    fun D(): Color = colorResource(R.color.colorAccent)

    /** Background of a weekday header cell; Sunday (1) takes a light tint of the Sunday colour. */
    @JvmStatic
    @Composable
    fun I(dayOfWeek: Int): Color {
        val background = colorResource(R.color.colorCalendarCellBackground)
        return if (dayOfWeek == 1) B().copy(alpha = 0.12f).compositeOver(background) else background
    }

    /** Saves [notes] under the yyyyMMdd key of [calendar]; blank text removes that day's note. */
    @JvmStatic
    fun N(calendar: Calendar, notes: String) {
        CalendarNotes.put(DateHelper.format(calendar.time, "yyyyMMdd"), notes)
    }
}
