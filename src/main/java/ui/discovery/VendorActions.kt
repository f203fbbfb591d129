package ui.discovery

import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified

/** Actions of the discovery vendor rows. */
interface VendorActions {
    interface Listener {
        fun onShareClicked()

        fun onSeeMoreClicked()

        fun onItemClicked(position: Int, item: DiscoverySimplified)
    }
}
