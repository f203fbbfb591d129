/*
 * Holds a composable lambda, run in a Row scope, that shows the localized sign-in label as plain
 * text.
 */
package app.reminder

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

internal val SignInLabelContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.account_header_sign_in_label))
}
