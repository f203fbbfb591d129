/*
 * When a page is selected, tells that page's DiscoveryListItemFragment view model that its page is
 * now showing.
 */
package app.discovery

import androidx.viewpager.widget.ViewPager
import app.adapter.DiscoveryListPagerAdapter
import com.velrobex.yunocalendar.revamp.ui.discoverylist.discoverylistitemfragment.DiscoveryListItemFragment

/** Lets the featured discovery's page load once it is selected. */
class FeaturedPageChangeListener(private val adapter: DiscoveryListPagerAdapter) : ViewPager.SimpleOnPageChangeListener() {
    /**
     * The as? cast and the ?. calls turn a missing fragment, a fragment of another type or a null
     * view model into a no-op.
     */
    override fun onPageSelected(position: Int) {
        (adapter.getFragment(position) as? DiscoveryListItemFragment)?.getViewModel()?.onPageSelected()
    }
}
