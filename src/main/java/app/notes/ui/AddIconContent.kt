package app.notes.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.google.android.gms.internal.ads.k9_2
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun AddIconContent() {
    // The content description uses the shared add label, which screen readers announce.
    Icon(
        imageVector = k9_2.c(),
        contentDescription = stringResource(R.string.common_add),
    )
}
