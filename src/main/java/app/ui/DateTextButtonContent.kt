/*
 * Shows a Calendar as centered text inside Row-scoped button content, formatted with a pattern
 * read from string resources, so the displayed format comes from resources rather than from code.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import calendar.util.formatCalendarDefault as formatCalendar
import com.velrobex.thailandcalendar.chinese.R
import java.util.Calendar

@Composable
fun RowScope.DateTextButtonContent(
    date: Calendar,
    color: Color
) {
    Text(
        text = date.formatCalendar(stringResource(R.string.date_format_pattern)),
        textAlign = TextAlign.Center,
        color = color
    )
}
