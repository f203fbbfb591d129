/*
 * Binds the separator title of a list row to its layout.
 */
package app.calendar.event

import app.ui.base.BaseViewHolder
import databinding.NcCalendarEventSeparatorBinding

/** Day separator row of the device events list. */
class SeparatorViewHolder(val binding: NcCalendarEventSeparatorBinding) : BaseViewHolder<ListItem>(binding.root) {

    override fun onBind(position: Int, data: ListItem?) {
        // A row that is not a separator binds a null title.
        binding.setTitle((data as? ListItem.Separator)?.title)
        binding.executePendingBindings()
    }
}
