package app.festival.list

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.BirthdayListItem
import app.ui.getDaysToNextBirthday
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.Referral
import java.util.Locale
import uitext.UiText

/** A group of quick-access entries shown on the home screen. */
data class ThemeCategory(val items: List<ThemeItem>)

/** The referral prompt: the reward per referral as its title; hidden text while the referral is unknown. */
@Composable
fun referralDialog(visible: Boolean, referralInfo: Referral?, onClick: () -> Unit, onDismiss: () -> Unit) {
    val text = referralInfo?.let {
        UiText.DynamicString(
            stringResource(R.string.referral_screen_description, stringResource(R.string.toolbar_app_name), it.awardedDaysPerReferral)
        )
    }
    ReferralDialog(visible, text, onClick, onDismiss)
}

/** The quick-access row of every category's entries; a click reports the entry itself. */
@Composable
fun quickAccessSection(categories: List<ThemeCategory>, onClick: (ThemeItem) -> Unit) {
    val items = categories.flatMap { it.items }
    QuickAccessSection(items) { type -> items.firstOrNull { it.type == type }?.let(onClick) }
}

/** The upcoming birthdays, each with the days left to its next anniversary. */
@Composable
fun birthdaysSection(
    isFunctionEnabled: Boolean?,
    birthdays: List<Birthday>,
    locale: Locale,
    onViewAllClick: () -> Unit,
    onClick: (Birthday) -> Unit,
) {
    BirthdaysSection(
        isFunctionEnabled,
        birthdays.map { BirthdayListItem(it, getDaysToNextBirthday(it)) },
        locale,
        onViewAllClick,
    ) { onClick(it.birthday) }
}
