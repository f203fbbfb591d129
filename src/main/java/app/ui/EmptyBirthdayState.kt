/*
 * Renders the placeholder shown when there are no birthdays: a cake image, a prompt line and a
 * button that calls onAddBirthdayClick.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun EmptyBirthdayState(modifier: Modifier = Modifier, onAddBirthdayClick: () -> Unit) {
  // The content is centred within whatever size the caller's modifier gives, so the vertical
  // centring only shows when that height is larger than the content.
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // The 1:2:1 weights give the image the middle half of the row. aspectRatio(1f) then makes it
    // square, so its height follows the available width.
    Row(Modifier.wrapContentHeight().fillMaxWidth()) {
      Spacer(Modifier.weight(1f).wrapContentHeight())
      Image(
        painter = painterResource(R.drawable.birthday_cake),
        contentDescription = null,
        modifier = Modifier.weight(2f).aspectRatio(1f),
        contentScale = ContentScale.Fit
      )
      Spacer(Modifier.weight(1f).wrapContentHeight())
    }
    // These spacers fix the gaps at 16dp below the image and 48dp above the button.
    Spacer(Modifier.height(16.dp).wrapContentWidth())
    Text(
      text = stringResource(R.string.birthday_add_first_entry),
      modifier = Modifier.fillMaxWidth().wrapContentHeight(),
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.body1
    )
    Spacer(Modifier.height(48.dp).wrapContentWidth())
    Button(onClick = onAddBirthdayClick, shape = RoundedCornerShape(16.dp)) {
      // The button uses the same string resource as the prompt above it, so both show identical
      // text.
      Text(stringResource(R.string.birthday_add_first_entry))
    }
  }
}
