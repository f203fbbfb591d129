/*
 * Lists the extra drawer entries shown under DrawerContent's more row: a category header, rate and
 * share actions, a divider and About. Each tap is reported through onMenuItemClick.
 */
package app.drawer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velrobex.thailandcalendar.chinese.R

// Menu entries revealed when the drawer's "more" section is expanded
@Composable
fun DrawerSectionContent(onMenuItemClick: (MenuItem) -> Unit) {
  // The list has a fixed order and is rebuilt on each recomposition. The loop below mirrors
  // DrawerContent's, so a DIVIDER or CATEGORY_HEADER here looks the same as one in the main list.
  val moreMenuItems =
    listOf(
      MenuItem.CATEGORY_HEADER,
      MenuItem.RATE_APP,
      MenuItem.SHARE_APP,
      MenuItem.DIVIDER,
      MenuItem.ABOUT,
    )
  Column(modifier = Modifier) {
    for (menuItem in
      moreMenuItems) {
      when (menuItem) {
        MenuItem.DIVIDER -> {
          Divider()
        }

        MenuItem.CATEGORY_HEADER -> {
          Text(
            text = stringResource(menuItem.label),
            modifier =
              Modifier
                .padding(16.dp),
            color =
              colorResource(
                id = R.color.text_secondary
              ),
            fontSize = 14.sp,
          )
        }

        else ->
          MenuItemRow(menuItem = menuItem, onClick = onMenuItemClick, modifier = Modifier.fillMaxWidth())
      }
    }
  }
}
