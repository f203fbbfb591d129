/*
 * Supplies a RecyclerView of discovery entries with sticky category headers and an optional
 * trailing footer. Entries whose id is -1 are headers, both as their own view type and for the
 * sticky decoration, which uses findHeaderPosition and bindHeader to draw the section title. When
 * showFooter is set, one extra position past the end of items is the footer, and it is bound with
 * a null item. Item clicks travel through itemListener to whatever footerListener holds at that
 * moment.
 */
package ui.discovery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import databinding.DiscoverySimplifiedItemBinding as ItemDiscoverySimplifiedBinding
import databinding.DiscoverySimplifiedFooterBinding as ItemDiscoverySimplifiedFooterBinding
import databinding.DiscoverySimplifiedHeaderBinding as ItemDiscoverySimplifiedHeaderBinding
import app.ui.base.BaseViewHolder
import decoration.StickyHeaderItemDecoration.StickyHeaderAdapter
import header.DiscoveryHeaderHolder
import util.getLocalized
import vendor.FooterViewHolder

class DiscoveryAdapter(
    private var items: ArrayList<DiscoverySimplified>?,
    private var languageCode: String,
    private val showFooter: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter {
  
  /**
   * Item holders pick up a change to this at any time through itemListener. A footer holder keeps
   * the value that was current when it was created.
   */
  var footerListener: DiscoveryActions.Listener? = null
  
  private var itemListener: DiscoveryActions.Listener = object : DiscoveryActions.Listener {
    override fun onItemClick(position: Int, item: DiscoverySimplified) {
      footerListener?.onItemClick(position, item)
    }
    
    override fun onHeaderAction() {
      footerListener?.onHeaderAction()
    }
    
    override fun onFooterAction() {
      footerListener?.onFooterAction()
    }
  }
  
  /** Replaces the rows with [newItems] and redraws the list. */
  fun updateItems(newItems: ArrayList<DiscoverySimplified>) {
    items = newItems
    notifyDataSetChanged()
  }

  override fun isHeaderPosition(position: Int): Boolean = items!![position].id == -1

  // Walks back to the nearest header item, falling back to the first position
  override fun findHeaderPosition(position: Int): Int {
    // Example: with headers at 0 and 4, position 6 checks 6, 5 and 4 and returns 4. If there is no
    // header at or before the position, it returns 0.
    var headerPosition = position
    while (!isHeaderPosition(headerPosition)) {
      headerPosition--
      if (headerPosition < 0) {
        return 0
      }
    }
    return headerPosition
  }

  @LayoutRes override fun getHeaderLayoutId(): Int = R.layout.item_discovery_simplified_header
  
  override fun bindHeader(header: View, position: Int) {
    header.findViewById<TextView>(R.id.text_view_subcategory_name).text = items!![position].category.getLocalized(
        languageCode
                                                                      )
  }
  
  /**
   * Five items with the footer give 6 positions. A null list gives 0, or 1 with the footer.
   */
  override fun getItemCount(): Int = if (showFooter) (items?.size ?: 0) + 1 else items?.size ?: 0
  /**
   * The footer test comes first because the footer position is one past the end of items and
   * cannot be looked up there.
   */
  override fun getItemViewType(position: Int): Int = if (showFooter && position == (items?.size ?: 0)) VIEW_TYPE_FOOTER else { if (isHeaderPosition(position)) VIEW_TYPE_HEADER else VIEW_TYPE_NORMAL }
  
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as BaseViewHolder<DiscoverySimplified>).bind(
        position,
        if (showFooter && position == (items?.size ?: 0)) null else items!![position]
    )
  }
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
    VIEW_TYPE_HEADER -> DiscoveryHeaderHolder(
        ItemDiscoverySimplifiedHeaderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
                                                    ), languageCode
    )
    VIEW_TYPE_FOOTER -> FooterViewHolder(
        ItemDiscoverySimplifiedFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        parent.context, footerListener
    )
    else -> DiscoveryItemHolder(
        ItemDiscoverySimplifiedBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        languageCode, itemListener
    )
  }
  
  /**
   * The view types are distinct so that onCreateViewHolder can map each one back to its holder.
   * Any other value builds an item holder.
   */
  companion object {
    const val VIEW_TYPE_HEADER = 1
    const val VIEW_TYPE_NORMAL = 2
    const val VIEW_TYPE_FOOTER = 3
  }
}
