/*
 * Draws the main navigation drawer as a scrollable sheet. A clickable header sits on top, then a
 * divider, then one element per menu item. All clicks are passed up through the two callbacks, so
 * the caller decides what an entry or the header opens.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.drawer.MenuItem
import app.drawer.MenuItemRow
import app.drawer.TitleWithSubtitle
import com.velrobex.auth.YunoUser
import com.velrobex.thailandcalendar.chinese.R
import uitext.UiText

/** The main drawer: the signed-in user's name and email (else the app name), which opens the account, above the given entries. */
@Composable
fun MainDrawerContent(
    user: YunoUser?,
    items: List<MenuItem>,
    onItemClick: (MenuItem) -> Unit,
    onHeaderClick: () -> Unit,
) {
    // The whole sheet scrolls, so a long item list stays reachable on short screens.
    ModalDrawerSheet(modifier = Modifier.verticalScroll(rememberScrollState())) {
        if (user != null) {
            // The title falls back from name to email to an empty string. The subtitle exists only
            // when the email is non-null, so a user with neither gets a blank title and no
            // subtitle.
            TitleWithSubtitle(
                title = UiText.Plain(user.name ?: user.email.orEmpty()),
                subtitle = user.email?.let { UiText.Plain(it) },
                onClick = onHeaderClick,
            )
        } else {
            // When signed out, the header still calls onHeaderClick, just as it does for a user.
            TitleWithSubtitle(title = UiText.StringResource(R.string.toolbar_app_name), subtitle = null, onClick = onHeaderClick)
        }
        Divider()
        items.forEach { item ->
            when (item) {
                // DIVIDER entries draw a separator instead of a row. Every other item becomes a
                // full-width row that hands the item itself back to onItemClick.
                MenuItem.DIVIDER -> Divider()
                else -> MenuItemRow(modifier = Modifier.fillMaxWidth(), menuItem = item, onClick = onItemClick)
            }
        }
    }
}
