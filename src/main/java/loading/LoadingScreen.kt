/*
 * Shows LoadingContent stretched over all the space its parent gives it.
 */
package loading

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.reminder.LoadingContent

/** A whole-screen progress spinner. */
@Composable
fun LoadingScreen() {
    LoadingContent(Modifier.fillMaxSize())
}
