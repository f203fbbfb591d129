package app.discovery

import app.base.LoginView
import app.model.Resource
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery

/** The tabbed discovery list as its view model drives it. */
interface DiscoveryListView : LoginView {

    fun showCategories(categories: ArrayList<Resource<Category, String>>)

    fun openSearch()

    fun onPageSelected(position: Int)

    fun showVendorDialog()

    fun showFeaturedDiscovery(featuredDiscovery: FeaturedDiscovery)

    /** The loaded categories with their titles become the tabs. */
    fun updateList(items: ArrayList<Pair<Category, String>>) =
        showCategories(items.mapTo(ArrayList()) { Resource(it.first, it.second) })
}
