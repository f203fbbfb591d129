/*
 * Supplies a column-scoped slot that shows the gift drawable in a 64dp box.
 */
package app.festival.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R

/**
 * ContentScale.Fit scales the drawable to fit inside the box and keeps its aspect ratio, so one
 * side may leave empty space.
 */
internal val RewardIcon: @Composable ColumnScope.() -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.gift,
        ),
        contentDescription = "Reward",
        modifier = Modifier
            .size(64.dp),
        contentScale = ContentScale.Fit,
    )
}
