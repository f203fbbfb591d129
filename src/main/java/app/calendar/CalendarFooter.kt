package app.calendar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.internal.ads.FontSizes.dpToSp
import com.velrobex.thailandcalendar.chinese.R

/**
 * Insets the image by 4dp on every side and stretches it to fill what remains of the cell.
 */
@Composable
fun showEmptyCell(flag: Boolean = false, modifier: Modifier, text: String = "") {
    // The context supplies the resources and the package name that the lookup by name needs.
    val context = LocalContext.current

    Box (
        modifier = modifier.padding(4.dp)
    ) {
        Image(
            painter = painterResource(
                id = context.resources.getIdentifier(
                    "empty_cell_app_icon",
                    "drawable",
                    context.packageName
                )
            ),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
    }
}

@Composable
fun showCopyright(flag: Boolean = false, modifier: Modifier, text: String = "") {
    Column (
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center
    ) {
        // Matching is exact and case-sensitive, so "Malaysia" or " malaysia" maps to "" and the
        // whole label is skipped.
        val copyrightText = when {
            text == "malaysia" -> "MalaysiaCalendar.com"
            text == "singapore" -> "SingaporeCalendar.com"
            else -> ""
        }

        if (copyrightText.isNotBlank()) {
            if (flag) {
                // The size comes from a dimension resource in dp and is converted to sp by dpToSp,
                // and both lines use the same value.
                val textSize =
                    if (flag) dimensionResource(R.dimen.large_dialog_cell_copyright_text)
                    else dimensionResource(R.dimen.copyright_text)

                Text(
                    text = copyrightText,
                    modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(bottom = 2.dp),
                    color = colorResource(id = R.color.colorDayOfMonth),
                    fontSize = dpToSp(textSize),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall
                )
                Text(
                    text = stringResource(id = R.string.calendar_copyright),
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    color = colorResource(id = R.color.colorDayOfMonth),
                    fontSize = dpToSp(textSize),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            } else {
                // Single-line texts that shrink between 4.sp and 12.sp to fit the cell
                AutoResizeText(
                    Modifier.fillMaxWidth().wrapContentHeight().padding(bottom = 2.dp),
                    copyrightText,
                    FontSizeRange(4.sp, 12.sp, 0.5.sp),
                    colorResource(id = R.color.colorDayOfMonth),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall
                )
                // Uses the same range and step as the site-name line, so the two lines share one
                // size limit.
                AutoResizeText(
                    Modifier.fillMaxWidth().wrapContentHeight(),
                    stringResource(id = R.string.calendar_copyright),
                    FontSizeRange(4.sp, 12.sp, 0.5.sp),
                    colorResource(id = R.color.colorDayOfMonth),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Renders no content and only takes the size, background or other behaviour that the caller's
 * modifier supplies.
 */
@Composable
fun showContainer(modifier: Modifier) {
    Box(modifier = modifier)
}
