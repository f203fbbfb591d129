/*
 * Builds list-item cards that show an optional leading image beside up to four lines of text.
 * PainterCard, UrlCard and IconCard each supply one image source and pass everything else to
 * CardWithContent, which places the image and texts with ConstraintLayout inside a Material3 Card.
 * InfoCard is a separate two-text variant that uses a Row and Column instead. In both layouts the
 * image comes from the first usable source in the order painter, URL string, icon, and the image
 * has its own click handler apart from the card's onClick.
 */
package ui.card

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.velrobex.thailandcalendar.chinese.R
import uitext.UiText
import app.ui.theme.AppTheme

/**
 * Shows a card whose image is the given Painter; text and icon are passed as null, so the painter
 * branch is the one drawn. onLongClick is forwarded as onTextClick, which CardWithContent attaches
 * to the image, so it runs when the image is tapped.
 */
@Composable
fun PainterCard(
    modifier: Modifier,
    padding: Dp = 8.dp,
    colors: CardColors = CardDefaults.cardColors(
        containerColor = colorResource(R.color.card_bg_day_night)
    ),
    shape: Shape = MaterialTheme.shapes.small,
    elevation: CardElevation = CardDefaults.cardElevation(
        defaultElevation = AppTheme.dimens.cardElevation
    ),
    onClick: () -> Unit,
    painter: Painter,
    onLongClick: (() -> Unit)? = null,
    title: UiText?,
    description: UiText?,
    caption: UiText?,
    footer: UiText?,
) {
    CardWithContent(
        modifier = modifier,
        padding = padding,
        colors = colors,
        shape = shape,
        elevation = elevation,
        onClick = onClick,
        painter = painter,
        text = null,
        onTextClick = onLongClick,
        icon = null,
        iconTint = null,
        title = title,
        description = description,
        caption = caption,
        footer = footer,
    )
}

/**
 * Loads the image from imageUrl through Coil's AsyncImage by passing it as text with painter null.
 * Because icon is also null, an empty or blank URL matches no image branch in CardWithContent and
 * the card then shows only its texts.
 */
@Composable
fun UrlCard(
    modifier: Modifier,
    padding: Dp = 8.dp,
    colors: CardColors = CardDefaults.cardColors(
        containerColor = colorResource(R.color.card_bg_day_night)
    ),
    shape: Shape = MaterialTheme.shapes.small,
    elevation: CardElevation = CardDefaults.cardElevation(
        defaultElevation = AppTheme.dimens.cardElevation
    ),
    onClick: () -> Unit,
    imageUrl: String,
    onLongClick: (() -> Unit)? = null,
    title: UiText?,
    description: UiText?,
    caption: UiText?,
    footer: UiText?,
) {
    CardWithContent(
        modifier = modifier,
        padding = padding,
        colors = colors,
        shape = shape,
        elevation = elevation,
        onClick = onClick,
        painter = null,
        text = imageUrl,
        onTextClick = onLongClick,
        icon = null,
        iconTint = null,
        title = title,
        description = description,
        caption = caption,
        footer = footer,
    )
}

/**
 * Shows a vector icon tinted with iconTint; painter and text are null, so the icon branch is
 * chosen. onTextClick is null, so tapping the icon calls nothing.
 */
@Composable
fun IconCard(
    modifier: Modifier,
    padding: Dp = 8.dp,
    colors: CardColors = CardDefaults.cardColors(
        containerColor = colorResource(R.color.card_bg_day_night)
    ),
    shape: Shape = MaterialTheme.shapes.small,
    elevation: CardElevation = CardDefaults.cardElevation(
        defaultElevation = AppTheme.dimens.cardElevation
    ),
    onClick: () -> Unit,
    icon: ImageVector,
    iconTint: Color,
    title: UiText?,
    description: UiText?,
    caption: UiText?,
    footer: UiText?,
) {
    CardWithContent(
        modifier = modifier,
        padding = padding,
        colors = colors,
        shape = shape,
        elevation = elevation,
        onClick = onClick,
        painter = null,
        text = null,
        onTextClick = null,
        icon = icon,
        iconTint = iconTint,
        title = title,
        description = description,
        caption = caption,
        footer = footer,
    )
}

/**
 * Shared layout behind the three wrappers. The colour, shape and elevation defaults are resolved
 * during composition, since colorResource, MaterialTheme and AppTheme are read there. Each text
 * slot is drawn only when non-null, sits to the right of the image and is stacked below the slot
 * before it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CardWithContent(
    modifier: Modifier,
    padding: Dp = 8.dp,
    colors: CardColors = CardDefaults.cardColors(
        containerColor = colorResource(R.color.card_bg_day_night)
    ),
    shape: Shape = MaterialTheme.shapes.small,
    elevation: CardElevation = CardDefaults.cardElevation(
        defaultElevation = AppTheme.dimens.cardElevation
    ),
    onClick: () -> Unit,
    painter: Painter?,
    text: String?,
    onTextClick: (() -> Unit)? = null,
    icon: ImageVector?,
    iconTint: Color?,
    title: UiText?,
    description: UiText?,
    caption: UiText?,
    footer: UiText?,
) {
    // Edge length of the square image slot, read from a dimension resource so painter, URL and
    // icon images all get the same size.
    val imgSize = dimensionResource(R.dimen.information_list_item_card_image_size)
    Card(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        colors = colors,
        elevation = elevation,
    ) {
        // The padding is applied inside the card, so it insets the image and the texts by the same
        // amount on every side.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    all = padding
                )
        ) {
            // All five references are created up front even when their slot is null, so every text
            // can link to imageRef and to the slot above it without checks.
            val (imageRef, titleRef, descriptionRef, captionRef, footerRef) = createRefs()
            // One modifier is shared by all three image branches, pinning the image to the
            // top-start corner at imgSize. The clickable is attached even when onTextClick is
            // null, so a tap on the image is handled here and calls onTextClick only if one was
            // given.
            val imageModifier = Modifier
                .constrainAs(imageRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .size(imgSize)
                .clickable { onTextClick?.invoke() }

            // The image comes from the painter, then the URL, then the icon
            when {
                painter != null -> Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = imageModifier,
                    contentScale = ContentScale.Crop
                )
                // isNullOrBlank skips both null and whitespace-only strings, so a text of " "
                // falls through to the icon branch.
                !text.isNullOrBlank() -> AsyncImage(
                    model = text,
                    contentDescription = null,
                    modifier = imageModifier,
                    contentScale = ContentScale.Crop
                )
                // With no iconTint the icon takes LocalContentColor, which inside the Card is the
                // content colour from its colors.
                icon != null -> Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = imageModifier,
                    tint = iconTint ?: LocalContentColor.current
                )
            }

            if (title != null) {
                Text(
                    text = title.asString(),
                    modifier = Modifier.constrainAs(titleRef) {
                        // The 8.dp start margin is the gap between image and text;
                        // fillToConstraints makes the width run from there to the parent end, so a
                        // long title wraps instead of running past the card.
                        start.linkTo(imageRef.end, margin = 8.dp)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        width = Dimension.fillToConstraints
                    },
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
            }
            if (description != null) {
                Text(
                    text = description.asString(),
                    modifier = Modifier.constrainAs(descriptionRef) {
                        start.linkTo(imageRef.end, margin = 8.dp)
                        end.linkTo(parent.end)
                        // Linking to the title's bottom edge fixes the vertical order as title,
                        // description, caption, footer; each later slot likewise hangs from the
                        // one above it.
                        top.linkTo(titleRef.bottom)
                        width = Dimension.fillToConstraints
                    },
                    style = MaterialTheme.typography.bodySmall
                )
            }
            if (caption != null) {
                Text(
                    text = caption.asString(),
                    modifier = Modifier.constrainAs(captionRef) {
                        start.linkTo(imageRef.end, margin = 8.dp)
                        end.linkTo(parent.end)
                        // The caption follows the description's bottom edge with the same start
                        // margin and width rule as the slots above.
                        top.linkTo(descriptionRef.bottom)
                        width = Dimension.fillToConstraints
                    },
                    style = MaterialTheme.typography.bodySmall
                )
            }
            if (footer != null) {
                Text(
                    text = footer.asString(),
                    modifier = Modifier.constrainAs(footerRef) {
                        start.linkTo(imageRef.end, margin = 8.dp)
                        end.linkTo(parent.end)
                        // The footer is last in the chain, under the caption.
                        top.linkTo(captionRef.bottom)
                        width = Dimension.fillToConstraints
                    },
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Two-text variant laid out with a Row and Column instead of ConstraintLayout, with the image
 * centred vertically against the text. Its modifier defaults to full width and wrapped height, and
 * its default colours also set the content colour to onSurface.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InfoCard(
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
    padding: Dp = 8.dp,
    colors: CardColors = CardDefaults.cardColors(
        containerColor = colorResource(R.color.card_bg_day_night),
        contentColor = MaterialTheme.colorScheme.onSurface
    ),
    shape: Shape = MaterialTheme.shapes.small,
    elevation: CardElevation = CardDefaults.cardElevation(
        defaultElevation = AppTheme.dimens.cardElevation
    ),
    onClick: () -> Unit,
    painter: Painter?,
    text: String?,
    onImageClick: (() -> Unit)? = null,
    icon: ImageVector?,
    iconModifier: Modifier? = null,
    iconTint: Color?,
    title: UiText?,
    description: UiText?,
) {
    // Uses the same dimension resource as CardWithContent for the image slot.
    val imgSize = dimensionResource(R.dimen.information_list_item_card_image_size)
    Card(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        colors = colors,
        elevation = elevation,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    all = padding
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image comes from the painter, then the URL, then the icon
            if (painter != null) {
                // Painter and URL images are clipped to the small shape so their corners are
                // rounded, and on tap both call onImageClick when it is set.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .size(imgSize)
                        .clip(MaterialTheme.shapes.small)
                        .clickable { onImageClick?.invoke() },
                    contentScale = ContentScale.Crop
                )
                // The 8.dp spacer follows whichever image is drawn; when no source is usable,
                // neither image nor spacer appears and the text starts at the padded edge.
                Spacer(modifier = Modifier.width(8.dp))
            } else if (!text.isNullOrBlank()) {
                AsyncImage(
                    model = text,
                    contentDescription = null,
                    modifier = Modifier
                        .size(imgSize)
                        .clip(MaterialTheme.shapes.small)
                        .clickable { onImageClick?.invoke() },
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.width(8.dp))
            } else if (icon != null) {
                // Unlike the other two branches, the icon is not sized to imgSize, clipped or made
                // clickable; its size comes from iconModifier, or from Icon's default when that is
                // null.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = iconModifier ?: Modifier,
                    tint = iconTint ?: LocalContentColor.current
                )
                Spacer(modifier = Modifier.width(8.dp))
            }

            // Placed after the image in the Row, fillMaxWidth takes the width left over once the
            // image and spacer are measured.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                if (title != null) {
                    // includeFontPadding = false drops the extra font padding above and below each
                    // line, so the 2.dp vertical padding sets the gap between title and
                    // description.
                    Text(
                        text = title.asString(),
                        modifier = Modifier
                            .padding(vertical = 2.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall.copy(
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        )
                    )
                }
                if (description != null) {
                    Text(
                        text = description.asString(),
                        modifier = Modifier
                            .padding(vertical = 2.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.bodySmall.copy(
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        )
                    )
                }
            }
        }
    }
}
