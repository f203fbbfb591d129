/*
 * Renders the footer of a notes list from the last sync state: a positive syncTime means a
 * completed sync and shows its timestamp, a negative one means a failed sync and shows a tappable
 * error that calls onRetry, and each is shown only when there are notes. Every branch ends in the
 * same 36 dp spacer, so the list bottom keeps its height whatever is shown.
 */
package app.notes.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2

@Composable
fun LazyItemScope.SyncStatusItem(
    syncTime: Long,
    notesByDate: LinkedHashMap<String, ArrayList<CalendarNotes2>>,
    onRetry: () -> Unit,
) {
    if (syncTime > 0 && notesByDate.isNotEmpty()) {
        SyncTimestamp(syncTime = syncTime)
        Spacer(modifier = Modifier.height(36.dp))
    } else if (syncTime < 0) {
        if (notesByDate.isNotEmpty()) {
            Text(
                modifier =
                    Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clickable(onClick = onRetry),
                text = stringResource(R.string.data_sync_error),
                color = colorResource(id = R.color.text_colorPrimary),
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(36.dp))
        } else {
            // With no notes a failed sync shows no error, only the spacer; a syncTime of 0
            // likewise reaches the spacer alone in the last branch.
            Spacer(modifier = Modifier.height(36.dp))
        }
    } else {
        Spacer(modifier = Modifier.height(36.dp))
    }
}
