/*
 * Loads categories, puts an extra entry labelled with the all_common string first, and hands the
 * list of category and label pairs to the view; on failure it passes the error to handleError, and
 * loading is reset in both cases.
 */
package app.discovery

import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.ui.discoverylist.DiscoveryListViewModel

suspend fun DiscoveryListViewModel.loadDiscoveryListItemFragments(){
    val result = dataManager.getCategories(false)
    // status 1 marks a successful load
    if(result.status == 1){
        val langMode = dataManager.getLanguageMode()
        val items = ArrayList<Pair<Category, String>>()
        // The first entry is a Category built from fixed values, with 0 as its first argument and
        // empty lists, so the list always starts with it.
        items.add(
            Pair(
                Category(0,
                    ArrayList(),ArrayList(),"",
                    "00C249"),
                getString(R.string.all_common)
            )
        )

        // data is cast to a Triple and only its second element, the category list, is used; each
        // label comes from getLocalizedName for the current language mode.
        for(category in (result.data as Triple<*, List<Category>, *>).second){
            items.add(Pair(category,category.getLocalizedName(langMode)))
        }
        view?.updateList(items)
    }else{
        handleError(result.error!!)
    }
    setLoading(shouldIncrement = false)
}
