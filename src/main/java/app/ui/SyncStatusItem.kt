/*
 * Draws the sync status row for the birthday list and picks a branch from the sign of
 * lastSyncTime. A positive value shows the last sync date and time, a negative value shows an
 * error icon with a tappable retry message, and zero shows spacing only. A null or empty birthday
 * list also shows spacing only. Every branch ends with the same 36dp spacer, so trailing space
 * stays constant across states.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R
import utils.DateUtils
import com.velrobex.calendardatamodel.model.birthday.Birthday
import java.util.Date

class SyncStatusItem(
    private val lastSyncTime: Long,
    private val birthdays: List<Birthday>?,
    private val onRetry: () -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // For example, a lastSyncTime of 0 with three birthdays fails both this test and the
        // negative one, so only the spacer is drawn; a null list gives the same result whatever
        // the time.
        if (lastSyncTime > 0 && !birthdays.isNullOrEmpty()) {
            Text(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = colorResource(id = R.color.text_primary),
                textAlign = TextAlign.Center,
                text = stringResource(
                    R.string.data_last_sync,
                    DateUtils.formatDate(
                        Date(lastSyncTime),
                        stringResource(R.string.date_format_pattern)
                    ) + " " + DateUtils.formatDate(Date(lastSyncTime), "h:mm a")
                )
            )
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(36.dp))
        } else if (lastSyncTime < 0 && !birthdays.isNullOrEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    imageVector = Icons.Default.Error,
                    contentDescription = "Error",
                    tint = colorResource(id = R.color.error_color)
                )
                // Only this text is clickable; tapping the error icon beside it does not call
                // onRetry.
                Text(
                    modifier = Modifier
                        .padding(16.dp)
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .clickable(onClick = onRetry),
                    color = colorResource(id = R.color.error_color),
                    textAlign = TextAlign.Center,
                    text = stringResource(R.string.data_sync_error)
                )
            }
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(36.dp))
        } else {
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(36.dp))
        }
    }

}
