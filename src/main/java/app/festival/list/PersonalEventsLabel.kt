/*
 * Supplies a row-scoped slot that draws the date-range icon at Material 3's standard button icon
 * size, labelled with the personal-events string.
 */
package app.festival.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

/**
 * No tint is passed, so the icon takes the surrounding content colour, such as a button's.
 */
internal val PersonalEventsLabel: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Filled.DateRange,
        contentDescription = stringResource(R.string.pref_calendar_personal_events),
        modifier = Modifier
            .size(ButtonDefaults.IconSize),
    )
}
