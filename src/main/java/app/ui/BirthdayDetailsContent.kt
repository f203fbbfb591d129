/*
 * Lays out a birthday's detail card inside a ConstraintLayout: a grey avatar icon centred near the
 * top, an edit button pinned to the top-end corner, and a text column below the avatar. The column
 * shows the birthday's content, an age worked out from the yyyyMMdd date key against today's date,
 * and the birth year cut from the key's first four characters. Tapping the edit button passes the
 * same birthday back through onBirthdayChange.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.thailandcalendar.chinese.R
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter

@Composable fun ConstraintLayoutScope.BirthdayDetailsContent(
  onDismissRequest: () -> Unit,
  onBirthdayChange: (Birthday) -> Unit,
  birthday: Birthday,
) {
  // Clears the scope's existing references and helpers before new refs are made, so each
  // recomposition starts from a fresh set of constraints.
  reset()
  val (icon, name, button) = createRefs()
  Icon(
    imageVector = Icons.Filled.AccountCircle,
    contentDescription = null,
    modifier = Modifier.size(48.dp).constrainAs(icon) {
      // The 48dp top margin places the avatar below the 32dp edit button, so the two never
      // overlap.
      top.linkTo(parent.top, 48.dp)
      start.linkTo(parent.start)
      end.linkTo(parent.end)
    },
    tint = Color.LightGray
  )
  IconButton(
    onClick = { onBirthdayChange(birthday) },
    modifier = Modifier.size(32.dp).constrainAs(button) {
      top.linkTo(parent.top)
      end.linkTo(parent.end)
    }
  ) {
    Icon(imageVector = Icons.Filled.Edit, contentDescription = null)
  }
  Column(
    modifier = Modifier.wrapContentHeight().constrainAs(name) {
      top.linkTo(icon.bottom)
      start.linkTo(parent.start)
      // Ending the column at the button's start keeps long text from running under the edit
      // button.
      end.linkTo(button.start)
    }.padding(8.dp)
  ) {
    Text(
      text = birthday.content,
      style = MaterialTheme.typography.body2.copy(color = Color.LightGray)
    )
    val context = LocalContext.current
    val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd")
    // Period.between counts whole years, then months, then leftover days; for example, a key of
    // 20000115 read on 2024-03-20 gives 24 years, 2 months and 5 days. LocalDate.parse throws if
    // the key does not match the eight-digit pattern.
    val period = Period.between(
      LocalDate.parse(birthday.dateKey, dateTimeFormatter),
      LocalDate.now()
    )
    var ageStr = ""
    // Each positive part uses the singular resource when it equals 1 and the plural one otherwise.
    if (period.years > 0) {
      ageStr =
        if (period.years == 1) ageStr + context.getString(R.string.birthday_age_year, period.years)
        else ageStr + context.getString(R.string.birthday_age_years, period.years)
    }
    if (period.months > 0) {
      // A comma goes in only when an earlier part has already been written.
      ageStr = if (ageStr.isNotBlank()) ageStr + ", " else ageStr
      ageStr =
        if (period.months == 1) {
          ageStr + context.getString(R.string.birthday_age_month, period.months)
        } else {
          ageStr + context.getString(R.string.birthday_age_months, period.months)
        }
    }
    if (period.days > 0) {
      ageStr = if (ageStr.isNotBlank()) ageStr + ", " else ageStr
      ageStr = if (period.days == 1) {
        ageStr + context.getString(R.string.birthday_age_day, period.days)
      } else {
        ageStr + context.getString(R.string.birthday_age_days, period.days)
      }
    }
    // Reached when no part is positive, for example when the date key is today's date; the day
    // resource is then filled with the raw day count.
    if (ageStr.isBlank()) {
      ageStr = context.getString(R.string.birthday_age_day, period.days)
    }
    Text(ageStr, style = MaterialTheme.typography.caption.copy(color = Color.LightGray))
    val yearStr = birthday.dateKey.substring(0, 4)
    Text(
      context.getString(R.string.birthday_born_in, yearStr),
      style = MaterialTheme.typography.caption.copy(color = Color.LightGray)
    )
  }
}
