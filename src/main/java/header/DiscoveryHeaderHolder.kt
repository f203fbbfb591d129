package header

import app.ui.base.BaseViewHolder
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import databinding.DiscoverySimplifiedHeaderBinding
import util.getLocalized

/** Section header of the discovery list: the name of the section's category. */
class DiscoveryHeaderHolder(
    val binding: DiscoverySimplifiedHeaderBinding,
    val languageCode: String
) : BaseViewHolder<DiscoverySimplified>(binding.root) {

    override fun onBind(position: Int, data: DiscoverySimplified?) {
        binding.setTitle(data?.category?.getLocalized(languageCode))
        binding.executePendingBindings()
    }
}
