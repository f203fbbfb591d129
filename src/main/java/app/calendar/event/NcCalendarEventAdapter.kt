/*
 * Feeds a RecyclerView a mixed list of events and separators and picks the holder type from each
 * ListItem's class. Event holders get a private forwarding listener and the language code when
 * they are created, and binding passes each holder its position and item.
 */
package app.calendar.event

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.NcCalendarEventItemBinding as ItemNcCalendarEventBinding
import databinding.NcCalendarEventSeparatorBinding as ItemNcCalendarEventSeparatorBinding
import app.ui.base.BaseViewHolder
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import list.holder.EmptyViewHolder
import listener.ToolbarListener

class NcCalendarEventAdapter @JvmOverloads constructor(
    val events: ArrayList<ListItem> = ArrayList(),
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This can be set or replaced at any time, because holders keep itemListener, which reads this
     * field on every call; while it is null, clicks are dropped.
     */
    var listener: NcCalendarEventItem.Listener? = null
    /**
     * This is read only when an event holder is created, so holders made before a change keep the
     * old code.
     */
    var languageCode = "en"

    private val itemListener = object : NcCalendarEventItem.Listener {
        override fun onEventClick(event: NcCalendarEvent, position: Int) {
            listener?.onEventClick(event, position)
        }

        override fun onAction() {
            listener?.onAction()

        }

    }

    private val adapterHelper = ToolbarListener(6, this)

    override fun getItemViewType(position: Int): Int {
        // Every ListItem other than ListItem.Event, whatever its subtype, is drawn as a separator.
        return if(events[position] is ListItem.Event){
            N_C_CALENDAR_EVENT_TYPE
        }else{
            N_C_CALENDAR_EVENT_SEPARATOR
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This is an unchecked cast: each holder from onCreateViewHolder must extend
        // BaseViewHolder, or binding throws ClassCastException.
        val baseViewHolder = holder as BaseViewHolder<ListItem>
        baseViewHolder.bind(position, events[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            N_C_CALENDAR_EVENT_TYPE -> {
                val binding = ItemNcCalendarEventBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                NcCalendarEventViewHolder(binding, parent.context, itemListener, languageCode)
            }
            N_C_CALENDAR_EVENT_SEPARATOR -> {
                val binding = ItemNcCalendarEventSeparatorBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                SeparatorViewHolder(binding)
            }
            else -> EmptyViewHolder.create(parent, adapterHelper)
        }
    }

    override fun getItemCount() = events.size

    companion object {
        const val N_C_CALENDAR_EVENT_TYPE = 0
        const val N_C_CALENDAR_EVENT_SEPARATOR = 1
    }
}
