/*
 * An object with an invoke operator, so FestivalScreenContent() renders the festivals-and-holidays
 * title in the theme's content colour.
 */
package app.festival

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.theme.AppTheme
import com.velrobex.thailandcalendar.chinese.R

object FestivalScreenContent {
    @Composable
    operator fun invoke() {
        Text(
            text = stringResource(R.string.screen_title_festivals_n_holidays),
            color = AppTheme.contentColor
        )
    }
}
