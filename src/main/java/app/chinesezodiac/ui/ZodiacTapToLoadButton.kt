/*
 * Holds a reusable composable lambda with a RowScope receiver, so it can fill a row-content slot,
 * showing the localized tap-to-load label centred.
 */
package app.chinesezodiac.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

object ZodiacTapToLoadButton {
    val Instance: @Composable RowScope.() -> Unit = {
		Text(
			text = stringResource(R.string.monthly_chinese_zodiac_tap_to_load),
			textAlign = TextAlign.Center
		)
	}
}
