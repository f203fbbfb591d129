package app.calendar.event

import android.content.Context
import app.ui.base.BaseViewHolder
import databinding.NcCalendarEventItemBinding

/** Row of one device calendar event: binds an [NcCalendarEventItem] made from the event. */
class NcCalendarEventViewHolder(
    val binding: NcCalendarEventItemBinding,
    val context: Context,
    val listener: NcCalendarEventItem.Listener?,
    val languageCode: String
) : BaseViewHolder<ListItem>(binding.root) {

    override fun onBind(position: Int, data: ListItem?) {
        val event = (data as? ListItem.Event)?.event ?: return
        binding.setItem(NcCalendarEventItem(event, position, listener, context))
        binding.executePendingBindings()
    }
}
