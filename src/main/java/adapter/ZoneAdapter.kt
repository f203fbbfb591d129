/*
 * Shows each zone name in the platform's one-line list row and passes taps to the optional
 * listener. The adapter works on the very ArrayList it is given, so setItems changes the caller's
 * list as well.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** List of the zone names of one region; a tap reports the zone's index and name. */
class ZoneAdapter(private val zoneNames: ArrayList<String>) : RecyclerView.Adapter<ZoneAdapter.ZoneViewHolder>() {

    /** Hears taps on a zone. */
    interface ZoneListener {
        fun onZoneClicked(index: Int, zoneName: String)
    }

    var listener: ZoneListener? = null

    /** Replaces the shown names. */
    fun setItems(names: List<String>) {
        zoneNames.clear()
        zoneNames.addAll(names)
        // Every row is redrawn, since the whole list may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoneViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return ZoneViewHolder(view)
    }

    override fun onBindViewHolder(holder: ZoneViewHolder, position: Int) {
        val name = zoneNames[position]
        holder.textView.text = name
        // The index is read at tap time and is -1 (NO_POSITION) while the row is being removed,
        // whereas the name is the one captured at bind time.
        holder.itemView.setOnClickListener { listener?.onZoneClicked(holder.bindingAdapterPosition, name) }
    }

    override fun getItemCount(): Int = zoneNames.size

    class ZoneViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(android.R.id.text1)
    }
}
