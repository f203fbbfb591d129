package app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.velrobex.thailandcalendar.chinese.R

/** Base dark colour scheme with the app's primary and accent colours. */
@Composable
fun darkThemeColors(): ColorScheme = darkColorScheme(
    primary = colorResource(R.color.colorPrimary),
    secondary = colorResource(R.color.colorAccent),
)

/** Base light colour scheme with the app's primary and accent colours. */
@Composable
fun lightThemeColors(): ColorScheme = lightColorScheme(
    primary = colorResource(R.color.colorPrimary),
    secondary = colorResource(R.color.colorAccent),
)

/** Text and icon colour on the home shortcut cards, drawn over their images. */
val ShortcutContentColor = Color.White
