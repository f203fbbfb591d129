/*
 * Maps a long weekend resource, paired with the screen state, into an InteractiveUiState. A
 * success with data builds a SolnoLixUiModel in the data manager's language. That state also
 * carries includeWeekends, which is fixed when the mapper is constructed, together with the screen
 * state. Every other outcome becomes Error or Loading.
 */
package com.velrobex.yunocalendar.revamp.ui.interactivescreens

import calendarui.CalendarScreenState
import com.velrobex.calendardatamodel.model.solnolix.SolnoLixYear
import com.velrobex.thailandcalendar.chinese.R
import datasource.Resource
import datasource.Status
import solnolix.SolnoLixUiModel
import uitext.UiText

/** Turns the loaded long weekend year into the long weekend UI state. */
internal class SolnoLixUiFlowLambda(
    private val viewModel: Interactive2ViewModel,
    private val includeWeekends: Boolean
) : suspend (Pair<Resource<SolnoLixYear>, CalendarScreenState>) -> InteractiveUiState {

    override suspend fun invoke(
        pair: Pair<Resource<SolnoLixYear>, CalendarScreenState>
    ): InteractiveUiState {
        val resource = pair.first
        val screenState = pair.second
        // The when is used as an expression without else, so it must cover every Status value, and
        // any new status has to be handled here.
        return when (resource.status) {
            Status.SUCCESS -> {
                val solnoLixYear = resource.data
                // A SUCCESS without data falls back to the generic error text rather than any
                // throwable message.
                if (solnoLixYear != null) {
                    InteractiveUiState.LongWeekends(
                        SolnoLixUiModel(solnoLixYear, viewModel.dataManager.getLanguageCode()),
                        includeWeekends,
                        screenState
                    )
                } else {
                    InteractiveUiState.Error(UiText.StringResource(R.string.error_occurred))
                }
            }
            Status.ERROR -> {
                // Only localizedMessage is checked, with no fallback to message; a null value
                // gives the generic error string.
                val localizedMessage = resource.throwable?.localizedMessage
                val text = if (localizedMessage != null) {
                    UiText.DynamicString(localizedMessage)
                } else {
                    UiText.StringResource(R.string.error_occurred)
                }
                InteractiveUiState.Error(text)
            }
            // Loading carries neither the screen state nor includeWeekends.
            Status.LOADING -> InteractiveUiState.Loading
        }
    }

}
