/*
 * Sets the view model's selected date to the given calendar, then adds the birthday through the
 * repository. An AddEditBirthdayException becomes a birthday-exists error with
 * BirthdayExistsAction, and any other exception goes to onError.
 */
package app.ui

import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.exception.AddEditBirthdayException
import com.velrobex.yunocalendar.revamp.ui.birthday.BirthdayViewModel
import kotlinx.coroutines.flow.update
import java.util.Calendar

class AddBirthdayContinuation(
    private val viewModel: BirthdayViewModel,
    private val calendar: Calendar,
    private val birthdayName: String
) {
    suspend operator fun invoke() {
        viewModel.selectedDate.update { currentState ->
            calendar
        }
        try {
            viewModel.repository.addBirthday(calendar, birthdayName)
        } catch (e: AddEditBirthdayException) {
            BirthdayViewModel.showError(
                viewModel, java.lang.Exception(viewModel.getString(R.string.birthday_exists_error)
                ),
                BirthdayExistsAction
            )
        } catch (e: java.lang.Exception) {
            viewModel.onError(e)
        } finally {
            // The finally block runs on success and after either error, so the navigator closes in
            // every case.
            viewModel.navigator?.close()
        }
    }
}
