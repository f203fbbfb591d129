/*
 * Renders one slot of a lazy list: slots below the item count show a festival row through
 * festivalItem, and any later index shows a card that runs onAction.
 */
package app.festival.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem

class FestivalListItemContent(
    private val items: List<FestDayItem>,
    private val onAction: () -> Unit,
    private val itemContent: (FestDayItem) -> Unit,
) {
    // One row per festival, followed by a trailing card that opens the full list
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The caller must report items.size + 1 slots, with index items.size as the trailing card;
        // for example, three festivals use indices 0 to 3.
        if (index < items.size) {
            festivalItem(
                festivalItem = items.get(index),
                itemContent = itemContent
            )
        } else {
            toolCard(
                title = stringResource(R.string.view_festivals_n_holidays),
                icon = Icons.Filled.Celebration,
                colour = colorResource(R.color.festival_color),
                action = onAction
            )
        }
    }
}
