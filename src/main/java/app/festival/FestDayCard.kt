/*
 * Shows one festival or holiday entry as a clickable Material 3 card and hands its inner layout to
 * FestDayItemContent. A tap anywhere on the card passes the whole item to onClick, while image
 * taps reach onImageClick through the content instead.
 */
package app.festival

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import app.ui.theme.itemCardElevation
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import com.velrobex.thailandcalendar.chinese.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FestDayCard(
    festDayItem: FestDayItem,
    onClick: (FestDayItem) -> Unit,
    onImageClick: (FestDayItem) -> Unit,
) {

    // Padding is set on start, top and end only, so cards stacked in a list are 4dp apart from the
    // top padding alone. The background colour comes from the item's own resource, but the text
    // colour is one fixed resource for every item.
    Card(
        onClick = { onClick(festDayItem) },
        modifier = Modifier
            .padding(start = 4.dp, top = 4.dp, end = 4.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.item_card_corner_radius)),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = festDayItem.backgroundColorResId),
            contentColor = colorResource(id = R.color.card_text_day_night)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = itemCardElevation()),
        content = {
            FestDayItemContent(
                item = festDayItem,
                onImageClick = onImageClick
            )
        }
    )
}
