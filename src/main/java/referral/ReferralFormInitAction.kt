/*
 * Loads the referral from the data manager. If one exists, it stores the referral and sets the
 * description message, formatted with the days awarded per referral. A null result instead shows
 * an error dialog wired to ErrorListener.
 */
package referral

import com.velrobex.yunocalendar.revamp.ui.referralform.ReferralFormViewModel
import com.velrobex.thailandcalendar.chinese.R
import kotlinx.coroutines.CoroutineScope

class ReferralFormInitAction(
  val viewModel: ReferralFormViewModel
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
      val referral = viewModel.dataManager.getReferral()
      if (referral != null) {
        viewModel.view?.dismissLoading()
        viewModel.referral = referral
        viewModel.referralCodeMessage.set(
            viewModel.getFormattedString(
                R.string.referral_form_screen_description,
                referral.awardedDaysPerReferral
            )
        )
        return
      }
      // Loading is dismissed on both paths before the result is shown.
      viewModel.view?.dismissLoading()
      viewModel.view?.showErrorDialog(
          viewModel.getString(R.string.error_title),
          viewModel.getString(R.string.error_occurred),
          ErrorListener(viewModel)
      )
    }
}
