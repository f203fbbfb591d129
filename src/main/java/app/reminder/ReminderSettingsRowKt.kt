/*
 * Draws a full-width reminder-settings row. It shows a fixed title with a caller-supplied status
 * label beneath it and a trailing arrow button. Tapping the row or the arrow invokes the same
 * callback.
 */
package app.reminder

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R
import androidx.compose.ui.res.stringResource
import uitext.UiText
import androidx.compose.ui.res.colorResource

/**
 * Despite its name, modifier is no Modifier. It is passed to colorResource, so it must be a colour
 * resource id, and it sets only the status label's colour.
 */
@Composable
fun ShowReminderSettings(
    reminderSettingsLabel: UiText,
    modifier: Int,
    onReminderSettingsClick: () -> Unit
) {
    // The whole row is clickable, so a tap anywhere calls onReminderSettingsClick, not only a tap
    // on the arrow.
    Row(modifier = Modifier.fillMaxWidth().wrapContentHeight().clickable { onReminderSettingsClick() }) {
      // weight(1F) lets the text column take all the width the arrow button leaves, which pushes
      // the arrow to the end.
      Column(modifier = Modifier.weight(1F).wrapContentHeight().padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 8.dp)) {
        Text(text = stringResource(R.string.reminder_settings_title), style = MaterialTheme.typography.labelMedium)
        Text(
          text = reminderSettingsLabel.asString(),
          modifier = Modifier.padding(top = 4.dp),
          color = colorResource(modifier),
          style = MaterialTheme.typography.bodyMedium
        )
      }
      IconButton(onClick = onReminderSettingsClick) {
        // contentDescription is null, so accessibility services get no label for the arrow.
        Icon(imageVector = Icons.Filled.KeyboardArrowRight, contentDescription = null)
      }
    }
}
