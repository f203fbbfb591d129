/*
 * Builds the home screen as one vertically scrolling column: prompt dialogs and shortcut banners
 * at the top, then quick access entries, a today row, a month calendar card, the upcoming notes,
 * birthdays, events and festivals sections, and finally a caller-supplied footer. The screen keeps
 * no state of its own. Every flag, list and label comes in as a parameter, and every tap goes back
 * out through a callback, so the caller owns the data and decides what changes on each
 * recomposition. The order of the calls inside the column is the order in which the parts appear
 * on screen. The showExpandDrawer flag decides where the month arrows go. When it is true they sit
 * in side boxes outside the card, and when it is false they sit inside the card's header.
 */
package app.festival.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.velrobex.calendardatamodel.model.birthday.Birthday
import app.model.CalendarCellItem
import calendarview.CalendarView
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import java.util.Locale
import navigation.MonthNavigationButton
import com.velrobex.yunocalendar.revamp.data.remote.model.Referral as ReferralInfo
import theme.defaultButtonElevation
import theme.defaultCardElevation

/**
 * Each section's show flag and its callbacks are passed straight through to a helper, and the
 * Boolean? visibility flags reach their sections unchanged. firstDayOfWeek defaults to 6 and
 * calendarOptions to an empty list, and both are handed unchanged to CalendarView.
 * calendarCellItemContent defaults to a no-op. The caller must supply accountSettings, and while
 * it is null the calendar grid is not drawn.
 */
@Composable
fun CalendarHomeScreen(
    showNewVersion: Boolean,
    onAppUpdateClick: () -> Unit,
    onAppUpdateDismiss: () -> Unit,
    showCalendarDataUpdate: Boolean,
    onUpdateCalendarDataClick: () -> Unit,
    onUpdateCalendarDataDismiss: () -> Unit,
    showReferralPrompt: Boolean,
    referralInfo: ReferralInfo?,
    onReferralPromptClick: () -> Unit,
    onReferralPromptDismiss: () -> Unit,

    showNotificationPermission: Boolean,
    onRequestNotificationPermissionClick: () -> Unit,
    onRequestNotificationPermissionDismiss: () -> Unit,
    showReminderIntro: Boolean,
    onSetupReminderClick: () -> Unit,
    onSetupReminderDismiss: () -> Unit,
    showRamadanSchedule: Boolean,
    onRamadanScheduleBannerClick: () -> Unit,
    showRamadanPrint: Boolean,
    onRamadanPrintBannerClick: () -> Unit,

    showDiscoverBanner: Boolean,
    onDiscoverBannerClick: () -> Unit,
    showPrintBanner: Boolean,
    onGenericPrintBannerClick: () -> Unit,

    homePageQuickAccessList: List<ThemeCategory>,
    onQuickAccessClick: (ThemeItem) -> Unit,

    // Calendar view
    calendarCellItemList: List<CalendarCellItem>,
    calendarCellItemContent: (item: CalendarCellItem, gridHeight: Int) -> Unit = { _, _ -> },
    firstDayOfWeek: Int = 6,
    calendarOptions: List<String> = emptyList(),
    accountSettings: AccountSettings?,
    todayLabel: String,
    onTodayClick: () -> Unit,
    calendarMonthTitle: String,
    previousMonthIcon: String?,
    nextMonthIcon: String?,
    onPrevMonthButtonClick: () -> Unit,
    onNextMonthButtonClick: () -> Unit,
    onViewCalendarClick: () -> Unit,

    upcomingNotesVisible: Boolean?,
    upcomingNotes: List<CalendarNotes2>,
    onNotesClick: (CalendarNotes2) -> Unit,
    onViewAllNotesClick: () -> Unit,

    upcomingBirthdaysVisible: Boolean?,
    upcomingBirthdays: List<Birthday>,
    onBirthdayClick: (Birthday) -> Unit,
    onViewAllBirthdaysClick: () -> Unit,

    upcomingEventsVisible: Boolean?,
    upcomingEvents: List<NcCalendarEvent>,
    onEventClick: (NcCalendarEvent) -> Unit,
    onEventSourceSettingsClick: () -> Unit,
    onViewAllEventsClick: () -> Unit,
    showCalendarPermissionRequest: Boolean,
    onRequestCalendarPermissionClick: () -> Unit,

    upcomingFestivalsVisible: Boolean?,
    upcomingFestivals: List<FestDayItem>,
    onFestivalClick: (FestDayItem) -> Unit,
    onViewAllFestivalsClick: () -> Unit,

    countryFlavor: String,
    targetAudienceFlavor: String,
    languageCode: String,
    locale: Locale,
    showExpandDrawer: Boolean,
    onCalendarMonthLaunchedEffect: () -> Unit,
    expandDrawer: () -> Unit,
    footer: @Composable () -> Unit = {}
) {

    // The whole screen scrolls as a single unit, so the sections below cannot scroll on their own.
    // rememberScrollState keeps the scroll position across recompositions.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        // Adds a 4dp gap above the first visible element.
        Spacer(
            modifier = Modifier
                .height(4.dp)
                .fillMaxWidth()
        )

        // The dialog helpers are called inside the column like any other child, each with its own
        // show flag and its click and dismiss callbacks.
        NotificationPermissionDialog(
            showNotificationPermission,
            onRequestNotificationPermissionClick,
            onRequestNotificationPermissionDismiss
        )
        // Besides its own callbacks, the reminder intro also receives expandDrawer.
        ReminderIntroDialog(
            showReminderIntro,
            onSetupReminderClick,
            onSetupReminderDismiss,
            expandDrawer
        )
        showNewVersionDialog(showNewVersion, onAppUpdateClick, onAppUpdateDismiss)
        showCalendarDataDialog(showCalendarDataUpdate, onUpdateCalendarDataClick, onUpdateCalendarDataDismiss)
        // The referral prompt gets referralInfo, which may be null, together with its show flag.
        referralDialog(
            showReferralPrompt,
            referralInfo,
            onReferralPromptClick,
            onReferralPromptDismiss
        )
        ImsakShortcut(
            showRamadanSchedule,
            onRamadanScheduleBannerClick
        )
        // The print banner receives showRamadanSchedule as well as its own flag, so its output can
        // depend on whether the schedule banner is shown.
        RamadanShortcut(
            showRamadanPrint,
            showRamadanSchedule,
            onRamadanPrintBannerClick
        )
        // The quick access list goes to the helper as given, and each tap comes back as the tapped
        // ThemeItem.
        quickAccessSection(
            homePageQuickAccessList,
            onQuickAccessClick
        )
        showPrintShortcut(showPrintBanner, onGenericPrintBannerClick)
        showDiscoverShortcut(showDiscoverBanner, onDiscoverBannerClick)

        // SpaceBetween pushes the today label to the left edge and the tap-to-view button to the
        // right edge of the same row.
        Row(
            modifier = Modifier
                .padding(start = 8.dp, top = 2.dp, end = 8.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label and the button beside it both call onTodayClick, so either one can be
            // tapped.
            Text(
                text = todayLabel,
                modifier = Modifier.clickable { onTodayClick() },
                color = colorResource(id = R.color.text_primary),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )

            TextButton(
                onClick = onTodayClick,
            ) {
                // The hint text appears only when todayLabel has visible characters. For a blank
                // label the TextButton is still laid out and still clickable, but it shows an
                // empty string.
                Text(
                    text = if (todayLabel.isNotBlank()) stringResource(R.string.tap_to_view) else "",
                    color = colorResource(id = R.color.text_colorPrimary),
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // With showExpandDrawer true, the weights are 1 + 4 + 1 = 6, so the card takes 4/6 of the
        // row and each arrow box takes 1/6. With it false, the card is the only weighted child and
        // fills the whole row.
        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 2.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Month arrows sit beside the card, which takes four times their width
            if (showExpandDrawer) {
                // The box is created even when previousMonthIcon is null. This keeps the 1/6 slot,
                // so the card's width and centring stay the same whether or not the arrow is
                // drawn.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight(),
                    contentAlignment = Alignment.Center,
                ) {
                    // previousMonthIcon serves as the arrow's label, and a null value hides the
                    // arrow.
                    if (previousMonthIcon != null) {
                        MonthNavigationButton(
                            icon = Icons.Filled.ChevronLeft,
                            label = previousMonthIcon,
                            contentDescription = "Navigate Left",
                            onClick = onPrevMonthButtonClick
                        )
                    }
                }
            }

            Card(
                modifier = Modifier
                    .weight(4f)
                    .wrapContentHeight(),
                colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.bg_calendar)),
                elevation = CardDefaults.cardElevation(defaultElevation = defaultCardElevation()),
            ) {
                Column(
                    modifier = Modifier
                        .padding(8.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    ConstraintLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                    ) {
                        // All three references are created on every composition, even when a
                        // button is not drawn, so the destructuring always gets the same three
                        // values.
                        val (prevButton, monthTitle, nextButton) = createRefs()
                        // This condition is the opposite of the one on the side boxes, so each
                        // arrow is drawn in at most one place: in the header when showExpandDrawer
                        // is false, or beside the card when it is true.
                        if (!showExpandDrawer && previousMonthIcon != null) {
                            MonthNavigationButton(
                                modifier = Modifier.constrainAs(prevButton) {
                                    start.linkTo(parent.start)
                                    centerVerticallyTo(parent)
                                },
                                icon = Icons.Filled.ChevronLeft,
                                label = previousMonthIcon,
                                contentDescription = "Navigate Left",
                                onClick = onPrevMonthButtonClick
                            )
                        }
                        // The title is centred on the parent rather than placed between the
                        // buttons, so it stays centred whether or not the arrows are present.
                        // Tapping it does the same thing as the view-calendar button below.
                        Text(
                            text = calendarMonthTitle,
                            modifier = Modifier
                                .constrainAs(monthTitle) { centerTo(parent) }
                                .clickable { onViewCalendarClick() },
                            fontWeight = FontWeight.Bold,
                        )
                        if (!showExpandDrawer && nextMonthIcon != null) {
                            // The right-hand arrow gets LayoutDirection.Rtl while the left-hand
                            // arrow keeps the default, and each is paired with the matching
                            // chevron.
                            MonthNavigationButton(
                                modifier = Modifier.constrainAs(nextButton) {
                                    end.linkTo(parent.end)
                                    centerVerticallyTo(parent)
                                },
                                layoutDirection = LayoutDirection.Rtl,
                                icon = Icons.Filled.ChevronRight,
                                label = nextMonthIcon,
                                contentDescription = "Navigate Right",
                                onClick = onNextMonthButtonClick
                            )
                        }
                    }

                    // When account settings are present, the numeric calendarStyle becomes a flag
                    // that is true only for style 2. Any other value, such as 1, gives the other
                    // style.
                    if (accountSettings != null) {
                        val isCalendarStyleTwo = accountSettings.calendarStyle == 2
                        // The Chinese and Korean options share one flag. For example, Chinese off
                        // and Korean on gives true. The == true comparison treats a null or false
                        // option as off.
                        val showChineseOrKoreanDateLabel =
                            accountSettings.enableCalendarChineseDateLabel == true || accountSettings.enableKoreanDateLabel == true
                        // Every argument is passed by position, so this order must match
                        // CalendarView's parameter order. Swapping two Boolean options would
                        // compile but switch the wrong labels. The remaining account options are
                        // passed as they are.
                        CalendarView(
                            isCalendarStyleTwo,
                            calendarCellItemList,
                            calendarCellItemContent,
                            firstDayOfWeek,
                            calendarOptions,
                            showChineseOrKoreanDateLabel,
                            accountSettings.enableCalendarHijriDateLabel,
                            accountSettings.enableCalendarJawaDateLabel,
                            accountSettings.enableHindiDateLabel,
                            languageCode,
                            countryFlavor,
                            targetAudienceFlavor,
                            accountSettings.enableCalendarHorseRaceIcon,
                            accountSettings.enableCalendarFestivalImage,
                            accountSettings.enableCalendarSchoolHolidayHighlight,
                            onCalendarMonthLaunchedEffect
                        )
                    } else {
                        // Placeholder shown until the account settings are loaded
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 96.dp, bottom = 96.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // A 48dp icon with 96dp of padding above and below fills the card
                            // while the settings are loading, so the card does not collapse to
                            // just its header.
                            Image(
                                painter = painterResource(id = R.drawable.ic_calendar2u),
                                contentDescription = null,
                                modifier = Modifier.size(48.dp)
                            )
                        }
                    }

                    // The button is hidden while the month title is blank or equal to the
                    // localized loading string. So while the title reads as loading, only the
                    // header and grid appear. The loading string is looked up on each composition,
                    // so the comparison follows the current locale.
                    if (calendarMonthTitle.isNotBlank() && calendarMonthTitle != stringResource(R.string.loading)) {
                        // A circular button whose elevation drops to 0dp when pressed. It opens
                        // the same view as tapping the month title.
                        Button(
                            onClick = onViewCalendarClick,
                            modifier = Modifier.wrapContentSize(),
                            shape = CircleShape,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colorResource(id = R.color.button_day_night),
                                contentColor = colorResource(id = R.color.text_primary)
                            ),
                            elevation = ButtonDefaults.buttonElevation(
                                defaultElevation = defaultButtonElevation(),
                                pressedElevation = 0.dp
                            ),
                            contentPadding = ButtonDefaults.ContentPadding,
                        ) {
                            // The label comes from string resources, so it follows the app's
                            // language.
                            Text(text = stringResource(id = R.string.view_calendar))
                        }
                    }
                }
            }

            // Mirrors the left box. The 1/6 slot is kept even when nextMonthIcon is null, so the
            // card stays centred.
            if (showExpandDrawer) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight(),
                    contentAlignment = Alignment.Center,
                ) {
                    if (nextMonthIcon != null) {
                        // Like the header's right-hand arrow, this one is given
                        // LayoutDirection.Rtl with the right chevron.
                        MonthNavigationButton(
                            layoutDirection = LayoutDirection.Rtl,
                            icon = Icons.Filled.ChevronRight,
                            label = nextMonthIcon,
                            contentDescription = "Navigate Right",
                            onClick = onNextMonthButtonClick
                        )
                    }
                }
            }
        }

        // Each upcoming-items section gets its Boolean? visibility flag, its list, the locale for
        // display, a view-all callback and a per-item callback.
        NotesSection(
            upcomingNotesVisible,
            upcomingNotes,
            locale,
            onViewAllNotesClick,
            onNotesClick
        )

        // The birthdays section takes the same kind of arguments as the notes section, in the same
        // order.
        birthdaysSection(
            upcomingBirthdaysVisible,
            upcomingBirthdays,
            locale,
            onViewAllBirthdaysClick,
            onBirthdayClick
        )

        // The events section also receives showCalendarPermissionRequest, plus callbacks for
        // source settings and for the permission request, placed in front of the per-event
        // callback.
        UpcomingEventsSection(
            upcomingEventsVisible,
            upcomingEvents,
            locale,
            showCalendarPermissionRequest,
            onEventSourceSettingsClick,
            onViewAllEventsClick,
            onRequestCalendarPermissionClick,
            onEventClick
        )

        // The festivals section is the only one of the four that does not receive the locale.
        FestivalsSection(
            upcomingFestivalsVisible,
            upcomingFestivals,
            onViewAllFestivalsClick,
            onFestivalClick
        )

        // The footer is drawn after all the sections and is empty by default.
        footer()

        // Leaves 128dp of empty space at the end of the scroll, after the footer.
        Spacer(modifier = Modifier.height(128.dp))
    }
}
