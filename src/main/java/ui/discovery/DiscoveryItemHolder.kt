package ui.discovery

import app.ui.base.BaseViewHolder
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import databinding.DiscoverySimplifiedItemBinding

/** Row of one discovery: banner, title, subtitle and category; a tap reports the discovery. */
class DiscoveryItemHolder(
    val binding: DiscoverySimplifiedItemBinding,
    val languageCode: String,
    val listener: DiscoveryActions.Listener
) : BaseViewHolder<DiscoverySimplified>(binding.root) {

    override fun onBind(position: Int, data: DiscoverySimplified?) {
        data ?: return
        binding.setItem(data, languageCode)
        binding.root.setOnClickListener { listener.onItemClick(position, data) }
        binding.executePendingBindings()
    }
}
