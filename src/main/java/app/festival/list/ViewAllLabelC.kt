/*
 * Supplies a row-scoped slot that shows the view-all string at 12sp, with the same text and size
 * as ViewAllLabel and ViewAllLabelB.
 */
package app.festival.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.velrobex.thailandcalendar.chinese.R

internal val ViewAllLabelC: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.view_all),
        fontSize = 12.sp,
    )
}
