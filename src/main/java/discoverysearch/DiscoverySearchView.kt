package discoverysearch

import app.base.LoginView
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified

/** The discovery search screen as its view model and result taps drive it. */
interface DiscoverySearchView : LoginView {
    fun onSearchItemClicked(position: Int, discoverySimplified: DiscoverySimplified)
}
