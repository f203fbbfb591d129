/*
 * Draws the filled magnifier icon, using the common search hint string as its accessibility
 * description rather than a dedicated icon label.
 */
package app.notes.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun SearchIconContent() {
    Icon(
        imageVector = Icons.Filled.Search,
        contentDescription = stringResource(R.string.common_search_hint),
    )
}
