package app.discovery

import com.velrobex.yunocalendar.revamp.ui.discoverylist.DiscoveryListViewModel
import io.reactivex.functions.Consumer

/** Tells the discovery list's view which page is selected once the delay timer fires. */
class PageSelectedAction(private val viewModel: DiscoveryListViewModel, private val selectedIndex: Int) : Consumer<Long> {
    override fun accept(tick: Long) {
        viewModel.view?.onPageSelected(selectedIndex)
    }
}
