/*
 * Holiday list states: Empty, Success holding the holiday list data, or Error whose message
 * defaults to null.
 */
package com.velrobex.yunocalendar.revamp.ui.holiday

import holidaymodel.HolidayListData

sealed interface HolidayUiState {

    object Empty : HolidayUiState

    data class Success(val data: HolidayListData) : HolidayUiState

    data class Error(val message: String? = null) : HolidayUiState

}
