/*
 * Submits the entered verification code and reports the outcome through the view model's
 * navigator. Accounts with neither phone nor email verified go through verifyAccount, and all
 * others go through verifyAccountUpdate. A failure in that call, including a null username or
 * code, hides loading and goes to handleError. A response without an error triggers
 * onAccountVerified; otherwise an alert with fixed error strings is shown.
 */
package app.verify.account

import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.ui.verifyaccount.VerifyAccountViewModel

suspend fun VerifyAccountVerifyContinuation(viewModel: VerifyAccountViewModel){
    val username = viewModel.username
    val apiResponse: ApiResponse<*>

    try {
        if(!viewModel.isPhoneVerified && !viewModel.isEmailVerified) {
            apiResponse = viewModel.dataManager.verifyAccount(username!!, viewModel.verificationCode.get()!!)
        } else {
            apiResponse = viewModel.dataManager.verifyAccountUpdate(username!!, viewModel.verificationCode.get()!!)
        }
    } catch (ex: Exception) {
        viewModel.navigator?.hideLoading()
        viewModel.handleError(ex)
        return
    }

    try {
        viewModel.navigator?.hideLoading()
        if (!apiResponse.hasError()) {
            viewModel.navigator?.onAccountVerified(viewModel.username, viewModel.verificationCode.get())
            return
        }

        viewModel.navigator?.showAlertDialog(viewModel.getString(R.string.verify_account_verify_error_title), viewModel.getString(R.string.verify_account_verify_error_message), null)

        } catch (ex: Exception) {
        // This catches failures thrown by the navigator callbacks or the string lookups.
        viewModel.navigator?.hideLoading()
        viewModel.handleError(ex)
    }
}
