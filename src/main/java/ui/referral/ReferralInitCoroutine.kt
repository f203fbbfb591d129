/*
 * Loads the user's referral and fills the observable fields of the referral screen. When no
 * referral comes back, it shows an error dialog that retries when dismissed. Remaining hours are
 * shown in whole days, rounded up for pending time and down for claimable time.
 */
package ui.referral

import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.Referral
import com.velrobex.yunocalendar.revamp.ui.referral.ReferralViewModel
import kotlin.math.ceil
import kotlin.math.floor

class ReferralInitCoroutine(private val viewModel: ReferralViewModel) {
  
  suspend operator fun invoke() {
    val referral: Referral? = viewModel.dataManager.getReferral()
    referral?.let {
      viewModel.view?.dismissLoading()
      viewModel.savedViewModel = it
      viewModel.code.set(it.code)
      viewModel.label.set(viewModel.getFormattedString(R.string.referral_screen_description, viewModel.getString(R.string.toolbar_app_name), it.awardedDaysPerReferral))
      // Example: 25 remaining hours gives ceil(1.04) = 2 days, while 47 claimable hours gives
      // floor(1.96) = 1 day.
      viewModel.pendingResult.set(viewModel.getFormattedString(R.string.referral_screen_remaining_days, ceil((it.remainingHours.toFloat() / 24F).toDouble()).toInt()))
      viewModel.viewModel.set(viewModel.getFormattedString(R.string.referral_screen_remaining_days, floor((it.remainingClaimableHours.toFloat() / 24F).toDouble()).toInt()))
      val user = viewModel.dataManager.getCachedUserProfile()
      // A premium cached profile skips the server claim check and returns early. Otherwise a
      // claimable answer of false or null sets isPremium to true.
      if (user != null && user.isPremium) {
        viewModel.isPremium.set(false)
        viewModel.canClaim.set(it.remainingClaimableHours < 600)
        return
      } else {
        val claimable = viewModel.dataManager.checkReferralClaimable()
        if (claimable == true) {
          viewModel.isPremium.set(false)
        } else {
          viewModel.isPremium.set(true)
        }
      }
      viewModel.canClaim.set(it.remainingClaimableHours < 600)
    } ?: run {
      viewModel.view?.dismissLoading()
      viewModel.view?.showDialog(
              title = viewModel.getString(R.string.error_title),
              message= viewModel.getString(R.string.error_occurred),
              onDismissed = { viewModel.onRetry() }
      )
    }
  }
}
