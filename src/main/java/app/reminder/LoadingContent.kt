/*
 * Shows an indeterminate Material 3 spinner.
 */
package app.reminder

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** A progress spinner centred in [modifier]'s bounds. */
@Composable
fun LoadingContent(modifier: Modifier) {
    // The caller's modifier sets the area; the Box only centres its child in it.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
