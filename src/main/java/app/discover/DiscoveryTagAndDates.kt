package app.discover

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import language.LanguageUtils
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.isVirtualEvent
import androidx.compose.ui.graphics.Color
import java.text.SimpleDateFormat
import java.util.Calendar
import androidx.compose.material.MaterialTheme

/**
 * Shows the virtual-event tag with the date range placed below it.
 */
@Composable
fun DiscoveryTagAndDates(
    modifier: Modifier,
    discovery: DiscoverySimplified,
    languageCode: String
) {
    ConstraintLayout(modifier = modifier) {
        val (dates, tag) = createRefs()
        val shouldShowVirtualEventTag: Boolean = discovery.isVirtualEvent()
        // The tag Text is always composed, even for non-virtual events, so the dates always have
        // tag.bottom to link to. When its text is empty it still takes one line height plus 2dp of
        // vertical padding.
        Text(
            text = if (shouldShowVirtualEventTag) {
                stringResource(R.string.discover_virtual_event)
            } else {
                ""
            },
            modifier = Modifier
                .constrainAs(tag) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .background(
                    color = if (shouldShowVirtualEventTag) {
                        colorResource(R.color.discovery_virtual_deal_tag_bg)
                    } else {
                        Color.Transparent
                    },
                    shape = MaterialTheme.shapes.medium
                )
                .padding(horizontal = 8.dp, vertical = 2.dp),
            color = colorResource(R.color.discovery_virtual_deal_tag_text),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
        // startDate and endDate are read as epoch milliseconds in the device's default time zone.
        val startDate = discovery.startDate
        val calender = Calendar.getInstance()
        calender.setTimeInMillis(startDate)
        val endDate = discovery.endDate
        val calender2 = Calendar.getInstance()
        calender2.setTimeInMillis(endDate)
        // The pattern comes from resources and the locale from languageCode, so month and day
        // names follow the chosen language rather than the device.
        val dateFormat = SimpleDateFormat(
            stringResource(R.string.date_format_pattern),
            LanguageUtils.toLocale(languageCode)
        )
        val fromDate = dateFormat.format(calender.time)
        val toDate = dateFormat.format(calender2.getTime())
        var deal = ""
        // The end date is appended only after a non-empty start. If the start formats empty,
        // nothing is shown even when the end has text. Equal dates still produce "X - X".
        if (!TextUtils.isEmpty(fromDate)) {
            deal = deal + fromDate
            if (!TextUtils.isEmpty(toDate)) {
                deal = deal + " - " + toDate
            }
        }
        // With maxLines 2, a long range can wrap instead of being cut at one line.
        Text(
            text = deal,
            modifier = Modifier.constrainAs(dates) {
                top.linkTo(tag.bottom)
                start.linkTo(parent.start)
            },
            color = colorResource(R.color.text_secondary),
            fontSize = 12.sp,
            maxLines = 2
        )
    }
}
