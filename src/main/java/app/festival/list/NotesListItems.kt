/*
 * Supplies the per-index content for a lazy list. Indices inside notes render that note's item,
 * and any later index renders a notes tool card whose view-all action calls onViewAll.
 */
package app.festival.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TextSnippet
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import java.util.Locale

internal fun NotesListItems(
    notes: List<CalendarNotes2>,
    locale: Locale,
    onNoteClick: (CalendarNotes2) -> Unit,
    onViewAll: () -> Unit,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    when {
        // Every index at or past notes.size gives the same card, so with 3 notes an item count of
        // 4 shows one card and a count of 5 shows two.
        index < notes.size -> {
            notes[index].noteItem(
                locale = locale,
                onNoteClick = onNoteClick,
            )
        }

        else -> {
            toolCard(
                title = stringResource(R.string.notes_title),
                icon = Icons.Filled.TextSnippet,
                iconTint = colorResource(R.color.notes_color),
                onViewAll = onViewAll,
            )
        }
    }
}
