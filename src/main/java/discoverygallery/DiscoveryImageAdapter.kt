/*
 * Feeds a list of discovery images and videos to a RecyclerView, creating one view holder per cell
 * and passing each the click listener.
 */
package discoverygallery

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.DiscoveryImageItemBinding

/** The horizontal gallery of a discovery; taps go to [listener]. */
class DiscoveryImageAdapter(private val items: ArrayList<DiscoveryImage>) :
    RecyclerView.Adapter<DiscoveryImageViewHolder>() {

    var listener: DiscoveryImageViewHolder.GalleryClickListener? = null

    /**
     * Clears and refills the list given to the constructor, so the caller's list object changes
     * too. The whole grid is then redrawn.
     */
    fun setItems(newItems: List<DiscoveryImage>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoveryImageViewHolder =
        DiscoveryImageViewHolder(DiscoveryImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DiscoveryImageViewHolder, position: Int) {
        // The listener is passed at bind time, so setting a new one reaches only cells bound after
        // that.
        holder.bind(position, items[position], listener)
    }
}
