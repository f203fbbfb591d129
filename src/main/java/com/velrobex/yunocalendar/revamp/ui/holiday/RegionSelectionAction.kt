/*
 * A no-argument callback that passes the pair's Int to onSelected and ignores its String.
 */
package com.velrobex.yunocalendar.revamp.ui.holiday

class RegionSelectionAction(
    private val onSelected: (Int) -> Unit,
    private val selectedItem: Pair<String, Int>
): () -> Unit {

    override fun invoke() {
        onSelected(selectedItem.second)
    }

}
