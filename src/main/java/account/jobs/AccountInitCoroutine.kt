/*
 * Loads the user profile into an AccountViewModel. If the response carries data, it is stored and
 * populated. Otherwise an error message shows and the screen navigates back. Either way busy is
 * cleared, loaded is set and loading is hidden. An exception clears busy and shows a dialog whose
 * callback navigates back.
 */
package account.jobs

import android.app.Activity
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel

suspend fun initAccount(
    viewModel: AccountViewModel,
    activity: Activity
) {
    try {
        val response = viewModel.dataManager.getUserProfile()
        viewModel.setIsBusy(false)
        if (response.data != null) {
            viewModel.userProfile = response.data
            viewModel.populateProfile(viewModel.userProfile, activity)
        } else {
            viewModel.view?.showMessage(R.string.error_occurred)
            viewModel.view?.navigateBack()
        }
        viewModel.setIsLoaded(true)
        viewModel.view?.hideLoading()
    } catch (ex: Exception) {
        viewModel.view?.hideLoading()
        viewModel.setIsBusy(false)
        viewModel.handleDialogError(
            ex,
            {
                viewModel.view?.navigateBack()
            })
    }
}
