/*
 * Renders one discovery entry as a horizontal card: a cropped banner image pinned to the top-left
 * and, beside it, a column that stacks the tag and date line, the title, the subtitle, a location
 * line and the price and category block. Both child sections receive the same DiscoverySimplified
 * and languageCode unchanged, so they derive their own text from them. The image width comes from
 * a dimension resource, and the text column takes whatever width is left.
 */
package app.discover

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.layout.ContentScale
import app.util.DiscoveryUtils

@Composable
fun DiscoveryCard(
    modifier: Modifier,
    discovery: DiscoverySimplified,
    languageCode: String
) {
    ConstraintLayout(modifier = modifier) {
        val (image, content) = createRefs()
        AsyncImage(
            model = discovery.bannerImageUrl,
            contentDescription = null,
            modifier = Modifier
                .width(dimensionResource(R.dimen.item_card_image_width))
                .constrainAs(image) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
            contentScale = ContentScale.Crop
        )
        // The column runs from the image's end to the parent's end, and fillToConstraints makes
        // its width the space between those anchors, so the text wraps inside the remaining width
        // instead of overflowing the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    start.linkTo(image.end)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
                .padding(8.dp)
        ) {
            DiscoveryTagAndDates(
                modifier = Modifier.wrapContentHeight().fillMaxWidth(),
                discovery = discovery,
                languageCode = languageCode
            )
            val title: String = discovery.title
            Text(
                text = title,
                color = colorResource(R.color.text_primary),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            val subtitle: String = discovery.subtitle
            Text(
                text = subtitle,
                color = colorResource(R.color.text_secondary),
                fontSize = 12.sp
            )
            val countryName: String = DiscoveryUtils.getCountryNames(languageCode, discovery.regionList)
            // The city is prefixed only when it is present. removeSuffix drops the trailing
            // separator when the country string is empty: a city of "Lyon" with an empty country
            // gives "Lyon, " and then "Lyon". With a null city the country string is used as is,
            // even if it is empty.
            val discoverLocation: String = if (discovery.cityName != null) {
                (discovery.cityName + ", " + countryName).removeSuffix(", ")
            } else {
                countryName
            }
            Text(
                text = discoverLocation,
                modifier = Modifier.padding(top = 4.dp),
                color = colorResource(R.color.text_primary),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            DiscoveryPriceCategory(
                modifier = Modifier.padding(top = 8.dp).wrapContentHeight().fillMaxWidth(),
                discovery = discovery,
                languageCode = languageCode
            )
        }
    }
}
