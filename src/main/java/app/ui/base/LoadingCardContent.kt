/*
 * Composable loading body for a card: a full-width column, padded 32dp sideways and 16dp
 * vertically, showing a loading title above a row with a 36dp spinner and a please-wait caption.
 */
package app.ui.base

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun ColumnScope.LoadingCardContent() {
    // Declared on ColumnScope, so it can only be called inside a Column's content; the inner
    // Column then stacks its own children.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                horizontal = 32.dp,
                vertical = 16.dp,
            )
    ) {
        Text(
            text = stringResource(R.string.loading),
            style = MaterialTheme.typography.body1,
        )
        // The row sits 16dp below the title, and CenterVertically lines the caption up with the
        // middle of the 36dp indicator.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    top = 16.dp,
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(36.dp),
            )
            // Start padding of 16dp separates the caption from the spinner and flips side in
            // right-to-left layouts.
            Text(
                text = stringResource(R.string.please_wait),
                modifier = Modifier.padding(
                    start = 16.dp,
                ),
                style = MaterialTheme.typography.caption,
            )
        }
    }
}
