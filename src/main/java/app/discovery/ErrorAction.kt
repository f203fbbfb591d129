package app.discovery

import com.velrobex.yunocalendar.revamp.ui.discoverylist.DiscoveryListViewModel
import io.reactivex.functions.Consumer

/** Hands an error of the discovery list's page timer to the view model's error handling. */
class ErrorAction(private val viewModel: DiscoveryListViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.handleError(error)
    }
}
