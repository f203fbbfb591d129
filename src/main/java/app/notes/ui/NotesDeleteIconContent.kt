package app.notes.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.google.android.gms.internal.ads.sn0
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun NotesDeleteIconContent() {
    // Same vector as the close icon; only the content description differs.
    Icon(
        imageVector = sn0.m(),
        contentDescription = stringResource(R.string.notes_delete),
    )
}
