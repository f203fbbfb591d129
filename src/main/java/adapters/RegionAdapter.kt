/*
 * Lists names in the platform's one-line rows and reports only a tapped row's index, so the
 * listener looks the name up itself. setItems clears and refills the very ArrayList passed to the
 * constructor, so the caller's list changes too.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** List of region or zone names; a tap reports the row's index. */
class RegionAdapter(private val names: ArrayList<String>) : RecyclerView.Adapter<RegionAdapter.RegionViewHolder>() {

    /** Hears taps on a row. */
    interface RegionListener {
        fun onItemClicked(index: Int)
    }

    var listener: RegionListener? = null

    /** Replaces the shown names. */
    fun setItems(newNames: List<String>) {
        names.clear()
        names.addAll(newNames)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return RegionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RegionViewHolder, position: Int) {
        holder.textView.text = names[position]
        // Read at tap time, so a moved row reports its current index; the value is -1
        // (NO_POSITION) during removal.
        holder.itemView.setOnClickListener { listener?.onItemClicked(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = names.size

    class RegionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(android.R.id.text1)
    }
}
