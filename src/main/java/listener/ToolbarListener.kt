package listener

import app.calendar.event.NcCalendarEventAdapter
import list.holder.DetailViewModel

/** Empty-row listener of the events list: the reload tap is the list's action. */
class ToolbarListener(val sourceId: Int, private val adapter: NcCalendarEventAdapter) : DetailViewModel.EmptyListener {
    override fun onEmptyClick() {
        adapter.listener?.onAction()
    }
}
