package app.ui.text

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** A message for the message and error composables: a literal string or a string resource. */
sealed class MessageText {

    data class Literal(val text: String) : MessageText()

    data class Resource(@StringRes val resId: Int) : MessageText()

    @Composable
    fun resolve(): String = when (this) {
        is Literal -> text
        is Resource -> stringResource(resId)
    }
}
