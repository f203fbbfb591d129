/*
 * The states the interactive calendar can show and the dialogs it can open. The view model's flows
 * start at Loading and then emit a CalendarMonth or a LongWeekends, or an Error on failure. Each
 * shown state carries the screen state, so a change of selection emits a new value. The screen
 * body draws whichever state is current.
 */
package com.velrobex.yunocalendar.revamp.ui.interactivescreens

import calendarui.CalendarMonthUiModel
import calendarui.CalendarScreenState
import calendarui.MonthNavigation
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import events.MonthEventsUiModel
import java.util.Locale
import solnolix.SolnoLixUiModel
import uitext.UiText

/** What the interactive calendar shows: a month, a year of long weekends, loading or an error. */
sealed interface InteractiveUiState {

    /**
     * Resolved into text only when drawn.
     */
    data class Error(val message: UiText) : InteractiveUiState

    object Loading : InteractiveUiState

    /**
     * eventsByDate is keyed by the yyyyMMdd day of each event's start.
     */
    data class CalendarMonth(
        val month: CalendarMonthUiModel,
        val monthEvents: MonthEventsUiModel,
        val navigation: MonthNavigation,
        val eventsByDate: Map<String, List<NcCalendarEvent>>,
        val locale: Locale,
        val screenState: CalendarScreenState,
    ) : InteractiveUiState

    /**
     * Holds the year's long weekends together with the language they are labelled in.
     */
    data class LongWeekends(
        val solnoLix: SolnoLixUiModel,
        val includeWeekends: Boolean,
        val screenState: CalendarScreenState,
    ) : InteractiveUiState
}

/** The dialog the interactive calendar shows, if any. */
sealed interface InteractiveDialogState {

    /**
     * The starting state, and the state after every dismissal.
     */
    object None : InteractiveDialogState

    /**
     * The zodiac sign whose card is open in the dialog.
     */
    data class ChineseZodiacInfo(
        val zodiac: com.velrobex.calendardatamodel.model.zodiac.ChineseZodiac,
        val country: String,
        val countries: List<String>,
    ) : InteractiveDialogState
}
