/*
 * Passes a ViewPager page selection on to the discovery list view, but only when the adapter
 * already holds a fragment for that position.
 */
package app.discovery

import androidx.viewpager.widget.ViewPager
import app.adapter.DiscoveryListPagerAdapter

/** Tells the discovery list which category tab became selected. */
class DiscoveryListPageChangeListener(
    private val adapter: DiscoveryListPagerAdapter,
    private val view: DiscoveryListView
) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // A selection whose fragment is still null is dropped without notice.
        if (adapter.getFragment(position) != null) {
            view.onPageSelected(position)
        }
    }
}
