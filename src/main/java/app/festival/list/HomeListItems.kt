package app.festival.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import java.util.Locale

/** A festival row of the home lists: [FestivalItem] that reports clicks to [itemContent]. */
@Composable
fun festivalItem(festivalItem: FestDayItem, itemContent: (FestDayItem) -> Unit) = FestivalItem(festivalItem, itemContent)

/** The trailing "view all" card of a home list: [ToolCard]. */
@Composable
fun toolCard(title: String, icon: ImageVector, colour: Color, action: () -> Unit) = ToolCard(title, icon, colour, action)

/** The trailing "view all" card of a lazy home list: [ToolCard]. */
@Composable
fun LazyItemScope.toolCard(title: String, icon: ImageVector, iconTint: Color, onViewAll: () -> Unit) =
    ToolCard(title, icon, iconTint, onViewAll)

/** A note row of the home lists: [NoteItem] for this note. */
@Composable
fun CalendarNotes2.noteItem(locale: Locale, onNoteClick: (CalendarNotes2) -> Unit) = NoteItem(this, locale, onNoteClick)
