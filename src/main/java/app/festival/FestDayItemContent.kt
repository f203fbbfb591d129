/*
 * Lays out the inside of a festival card with ConstraintLayout in three regions: an image on the
 * left, a text column in the middle and a countdown at the top right. The image source is chosen
 * in order: a local drawable, then a remote URL loaded with Coil, then a placeholder. The text
 * column stretches between the image and the countdown. Missing title, description or countdown
 * values show as empty text, so the layout keeps its shape.
 */
package app.festival

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import com.velrobex.thailandcalendar.chinese.R

@Composable
internal fun FestDayItemContent(
    item: FestDayItem,
    onImageClick: (FestDayItem) -> Unit,
) {
    // The height wraps the content, and the text column and countdown set it; the image then
    // stretches to match.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        val (image, content, countdown) = createRefs()

        // Image on the left: a local resource, then a remote URL, then a placeholder
        Box(
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.item_card_image_width))
                .constrainAs(image) {
                    // Linking both top and bottom to the parent, with fillToConstraints below,
                    // makes the image exactly as tall as the row while its width stays fixed by
                    // the dimension resource.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    height = Dimension.fillToConstraints
                }
        ) {
            // A resId of 0 means no local drawable. A nonzero id wins even when a URL is also set.
            // For example, resId 0 with imageUrl "   " is blank, so it falls through to the
            // placeholder.
            if (item.imageResId != 0) {
                Image(
                    painter = painterResource(id = item.imageResId),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxHeight()
                        .clickable {
                            onImageClick(item)
                        },
                    contentScale = ContentScale.Crop
                )
            } else if (item.imageUrl.isNotBlank()) {
                // The URL is loaded asynchronously, so the slot may stay empty until the image
                // arrives. It is cropped to fill the fixed-width, full-height box.
                AsyncImage(
                    model = item.imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxHeight()
                        .clickable {
                            onImageClick(item)
                        },
                    contentScale = ContentScale.Crop
                )
            } else {
                // The placeholder has no clickable modifier, so tapping it never calls
                // onImageClick.
                Image(
                    painter = painterResource(id = R.drawable.no_image),
                    contentDescription = null,
                    modifier = Modifier.fillMaxHeight(),
                    contentScale = ContentScale.Crop
                )
            }
        }

        // Padding comes after constrainAs, so the 8dp inset is inside the constrained area and
        // text never touches the image or the countdown.
        Column(
            modifier = Modifier
                .constrainAs(content) {
                    start.linkTo(image.end)
                    end.linkTo(countdown.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    // fillToConstraints makes the width equal to the gap between the image end and
                    // the countdown start. A wider countdown text therefore narrows this column.
                    width = Dimension.fillToConstraints
                }
                .padding(8.dp),
            verticalArrangement = Arrangement.Center
        ) {
            // The date string is shown as given, with no formatting here.
            Text(
                text = item.date,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodySmall.copy(
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                )
            )
            // asString() is only reached when a title exists; otherwise an empty line keeps the
            // column structure.
            Text(
                text = item.title?.asString() ?: "",
                modifier = Modifier
                    .padding(top = 2.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall.copy(
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                )
            )
            Text(
                text = item.description?.asString() ?: "",
                modifier = Modifier
                    .padding(top = 2.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodySmall.copy(
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                )
            )
        }

        // Only top and end are linked, so the countdown sits at the top right corner instead of
        // being centred vertically. Its width wraps its text.
        Box(
            modifier = Modifier
                .padding(8.dp)
                .constrainAs(countdown) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                },
            contentAlignment = Alignment.Center
        ) {
            // includeFontPadding false trims extra vertical space around the glyphs, matching the
            // other texts.
            Text(
                text = item.countDown?.asString() ?: "",
                modifier = Modifier.wrapContentSize(),
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodySmall.copy(
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                )
            )
        }
    }
}
