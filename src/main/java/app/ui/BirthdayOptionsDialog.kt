/*
 * Shows a two-option dialog for one birthday, titled with its content plus the date in parentheses
 * when parseCalendar can read the date key. A click first dismisses the dialog, then the index
 * picks the action: 0 edits and 1 deletes, matching the order of the options list.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.thailandcalendar.chinese.R
import calendar.util.formatCalendarDefault
import calendar.util.parseCalendar
import dialog.OptionText.OptionItem
import dialog.OptionText.OptionTitle
import dialog.OptionsDialog
import kotlinx.collections.immutable.persistentListOf

@Composable fun BirthdayOptionsDialog(
  birthday: Birthday,
  onEditSelected: (Birthday) -> Unit,
  onDeleteSelected: (Birthday) -> Unit,
  onDismissRequest: () -> Unit
) = OptionsDialog(
  title =
  OptionTitle(
    birthday.content + parseCalendar(birthday.dateKey)?.let {
      " (${it.formatCalendarDefault(stringResource(R.string.date_format_pattern))})"
    }.orEmpty()
  ),
  options = persistentListOf(
    OptionItem(R.string.common_edit),
    OptionItem(R.string.common_delete)
  ),
  onOptionClick = {
    onDismissRequest()
    when (it) {
      0 -> onEditSelected(birthday)
      1 -> onDeleteSelected(birthday)
    }
  },
  onDismissRequest = onDismissRequest
)
