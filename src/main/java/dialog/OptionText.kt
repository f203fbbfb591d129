package dialog

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** Text of an options dialog: its title as a ready string, or an option as a string resource. */
sealed class OptionText {

    data class OptionTitle(val text: String) : OptionText()

    data class OptionItem(@StringRes val resId: Int) : OptionText()

    @Composable
    fun asString(): String = when (this) {
        is OptionTitle -> text
        is OptionItem -> stringResource(resId)
    }
}
