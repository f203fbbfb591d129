/*
 * Draws the price and category block of a discovery card: a price row on the left and, to its
 * right, a column with the subcategory and category names. The price is formatted from the entry's
 * cost, and its label is shown only when that formatting yields a non-blank string.
 */
package app.discover

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import androidx.compose.ui.text.font.FontWeight
import java.text.NumberFormat
import java.util.Currency
import app.util.DiscoveryUtils
import androidx.compose.ui.Alignment

@Composable
fun DiscoveryPriceCategory(
    modifier: Modifier,
    discovery: DiscoverySimplified,
    languageCode: String
) {
    ConstraintLayout(modifier = modifier) {
        val (priceRow, categoryColumn) = createRefs()
        // The row's top is tied to the category column's top rather than the parent's, so both
        // start at the same height even though the column carries its own vertical padding.
        Row(
            modifier = Modifier.constrainAs(priceRow) {
                top.linkTo(categoryColumn.top)
                start.linkTo(parent.start)
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            val price: String = if (discovery.cost?.value != null) {
                // runCatching turns an unknown or null currency code into null, which falls back
                // to a plain number format. Both formats use the device's default locale, not
                // languageCode. With an invalid code, a value of 1500 in an English locale prints
                // as "1,500".
                val currency = runCatching { Currency.getInstance(discovery.cost!!.code) }.getOrNull()
                (if (currency != null) NumberFormat.getCurrencyInstance() else NumberFormat.getNumberInstance()).let {
                    it.maximumFractionDigits = 2
                    if (currency != null) it.currency = currency
                    it.format(discovery.cost!!.value!!.toDouble())
                }
            } else {
                ""
            }
            // The label is left empty when there is no cost value, so no price label sits beside
            // an empty price.
            Text(
                text = if (price.isBlank()) {
                    ""
                } else {
                    stringResource(R.string.discover_screen_price_label)
                },
                modifier = Modifier.padding(2.dp),
                color = colorResource(R.color.text_secondary),
                fontSize = 12.sp
            )
            Text(
                text = price,
                color = colorResource(R.color.discovery_price),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // The column begins where the price row ends, so a wider price pushes the category names
        // further right.
        Column(
            modifier = Modifier
                .padding(vertical = 2.dp)
                .constrainAs(categoryColumn) {
                    top.linkTo(parent.top)
                    start.linkTo(priceRow.end)
                }
        ) {
            val subCategory = DiscoveryUtils.getSubcategoryNames(languageCode, discovery.category.subcategories)
            Text(
                text = subCategory,
                color = colorResource(R.color.text_secondary),
                fontSize = 12.sp
            )
            val category: String = DiscoveryUtils.getCategoryName(discovery.category, languageCode)
            Text(
                text = category,
                color = colorResource(R.color.text_secondary),
                fontSize = 12.sp
            )
        }
    }
}
