package vendor

import android.content.Context
import app.ui.base.BaseViewHolder
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import databinding.DiscoverySimplifiedFooterBinding
import ui.discovery.DiscoveryActions

/** Footer of the discovery list: the vendor line, whose tap is the footer action. */
class FooterViewHolder(
    val binding: DiscoverySimplifiedFooterBinding,
    val context: Context,
    val listener: DiscoveryActions.Listener?
) : BaseViewHolder<DiscoverySimplified>(binding.root) {

    override fun onBind(position: Int, data: DiscoverySimplified?) {
        binding.setText(context.getString(R.string.discover_vendor_text) + "  {mdi-launch}")
        binding.root.setOnClickListener { listener?.onFooterAction() }
        binding.executePendingBindings()
    }
}
