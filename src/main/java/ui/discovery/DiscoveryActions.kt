package ui.discovery

import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified

/** Actions of the discovery lists. */
object DiscoveryActions {
    /** Told of taps on a discovery, on a section header's action and on the footer. */
    interface Listener {
        fun onItemClick(position: Int, item: DiscoverySimplified)
        fun onHeaderAction()
        fun onFooterAction()
    }
}
