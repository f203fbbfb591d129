/*
 * Shows a titled dialog with one tappable line per option, reporting taps by position.
 */
package dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A dialog listing [options]; a tap passes the option's index to [onOptionClick]. */
@Composable
fun OptionsDialog(
    title: OptionText.OptionTitle,
    options: List<OptionText.OptionItem>,
    onOptionClick: (Int) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // There are no buttons, and picking an option does not close the dialog. It goes away only
    // when the caller stops composing it, for example from onOptionClick or onDismissRequest.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {},
        title = { Text(title.asString()) },
        text = {
            Column {
                // The index is the option's place in the list, so the third option reports 2.
                // clickable comes before padding, so the 12 dp padding is part of the touch area.
                options.forEachIndexed { index, option ->
                    Text(
                        text = option.asString(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onOptionClick(index) }
                            .padding(vertical = 12.dp),
                    )
                }
            }
        },
    )
}
