package uitext

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** Text for the UI: a ready string or a string resource with its format arguments, resolved when shown. */
sealed class UiText {

    data class DynamicString(val value: String) : UiText()

    data class Plain(val value: String) : UiText()

    class StringResource(@StringRes val resId: Int, vararg val args: Any) : UiText()

    class Resource(@StringRes val resId: Int, vararg val args: Any) : UiText()

    class StringResourceFormat(@StringRes val resId: Int, vararg val args: Any) : UiText()

    data class NoteAction(@StringRes val label: Int) : UiText()

    data class NoteActionsHeader(val title: String) : UiText()

    @Composable
    fun asString(): String = when (this) {
        is DynamicString -> value
        is Plain -> value
        is StringResource -> stringResource(resId, *args)
        is Resource -> stringResource(resId, *args)
        is StringResourceFormat -> stringResource(resId, *args)
        is NoteAction -> stringResource(label)
        is NoteActionsHeader -> title
    }

    fun asString(context: Context): String = when (this) {
        is DynamicString -> value
        is Plain -> value
        is StringResource -> context.getString(resId, *args)
        is Resource -> context.getString(resId, *args)
        is StringResourceFormat -> context.getString(resId, *args)
        is NoteAction -> context.getString(label)
        is NoteActionsHeader -> title
    }
}
