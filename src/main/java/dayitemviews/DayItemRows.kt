/*
 * Wraps the birthday and event card composables as rows of a day's list. Both rows share the same
 * full-width spacing and the locale of the current configuration.
 */
package dayitemviews

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.os.ConfigurationCompat
import ip.BirthdayEntry
import ip.BirthdayItem
import ip.EventEntry
import ip.NormalEventItem
import java.util.Locale

/** One birthday of the day as a full-width card row. */
@Composable
fun BirthdayItemRow(birthdayItem: BirthdayEntry, onClick: () -> Unit) {
    // The locale is read from the composition each time, so the card text follows configuration
    // changes.
    BirthdayItem(
        modifier = rowModifier,
        yunoEventBirthday = birthdayItem,
        locale = currentLocale(),
        onClick = onClick,
    )
}

/** One device calendar event of the day as a full-width card row. */
@Composable
fun EventItemRow(event: EventEntry, onClick: () -> Unit) {
    NormalEventItem(
        modifier = rowModifier,
        yunoEventEvent = event,
        locale = currentLocale(),
        context = LocalContext.current,
        onClick = onClick,
    )
}

/**
 * Built once at file level and shared by both rows. It fills the width, takes the card's height
 * and leaves 2 dp above and below.
 */
private val rowModifier = Modifier.fillMaxWidth().wrapContentHeight().padding(vertical = 2.dp)

/**
 * Reading LocalConfiguration makes callers recompose when the configuration changes. An empty
 * locale list gives null at index 0 and falls back to the JVM default.
 */
@Composable
private fun currentLocale(): Locale =
    ConfigurationCompat.getLocales(LocalConfiguration.current)[0] ?: Locale.getDefault()
