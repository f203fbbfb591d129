/*
 * Composables for a one-line warning message, a centred message with an optional action button, an
 * error message taken from a Throwable, and a centred progress spinner. ThrowableContent turns its
 * throwable into a MessageText and passes it to MessageWithAction. MessageWithAction resolves that
 * text and falls back to the generic error string when given no message.
 */
package app.reminder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.text.MessageText
import com.velrobex.thailandcalendar.chinese.R

/**
 * Lays out a warning icon, a 4 dp gap and the resolved message in one centred row. The default
 * modifier fills the width, wraps the height and pads by 4 dp, so a caller's modifier replaces all
 * three.
 */
@Composable
fun MessageContent(
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(4.dp),
    message: MessageText,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(imageVector = Icons.Default.Warning, contentDescription = "Error")
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = message.resolve(),
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
fun MessageWithAction(
    modifier: Modifier = Modifier.fillMaxSize(),
    message: MessageText? = null,
    actionLabel: MessageText? = null,
    onAction: () -> Unit = {},
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Falls back to a generic error text when no message is given
        Text(
            text = message?.resolve() ?: stringResource(R.string.error_occurred),
            textAlign = TextAlign.Center,
        )
        // The button is composed only when a label is given, so with a null label onAction can
        // never fire, even if it is supplied.
        if (actionLabel != null) {
            TextButton(
                onClick = onAction,
                modifier = Modifier.padding(top = 16.dp),
            ) {
                Text(actionLabel.resolve())
            }
        }
    }
}

@Composable
fun ThrowableContent(
    modifier: Modifier = Modifier.fillMaxSize(),
    throwable: Throwable?,
    actionLabel: MessageText? = null,
    onAction: () -> Unit = {},
) {
    // The localized message is used as is, so an empty string from the throwable shows an empty
    // message. Only a null throwable or a null message selects the generic error resource.
    val localizedMessage = throwable?.localizedMessage
    val message = if (localizedMessage != null) {
        MessageText.Literal(localizedMessage)
    } else {
        MessageText.Resource(R.string.error_occurred)
    }

    MessageWithAction(
        modifier = modifier,
        message = message,
        actionLabel = actionLabel,
        onAction = onAction,
    )
}

/**
 * Shows a progress indicator centred in the given area.
 */
@Composable
fun Divider(modifier: Modifier = Modifier.fillMaxSize()) {
    // The default fillMaxSize lets the Box take all available space, so aligning to the centre
    // puts the spinner in the middle of the parent.
    Box(modifier = modifier) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
}
