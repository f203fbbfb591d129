/*
 * Wraps the given text in a row-scoped slot that draws it through ButtonLabel, centred, capped at
 * two lines, in the primary text colour.
 */
package app.festival.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.calendar.ButtonLabel
import app.calendar.FontSizeRange as TextInsets
import com.velrobex.thailandcalendar.chinese.R

/**
 * Each call returns a fresh lambda that captures text.
 */
internal fun ButtonTextLabel(text: String): @Composable RowScope.() -> Unit = {
    ButtonLabel(
        text = text,
        insets = TextInsets(8.sp, 14.sp, 0.5.sp),
        contentColor = colorResource(R.color.text_primary),
        textAlign = TextAlign.Center,
        maxLines = 2,
    )
}
