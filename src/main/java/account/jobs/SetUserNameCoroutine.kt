/*
 * Extension on AccountViewModel that sends a profile update and, once the call returns without
 * throwing, updates the shown name, its text color, the cached profile and the drawer header, then
 * shows a success dialog; any exception dismisses the progress dialog and goes to handleError.
 */
package account.jobs

import android.app.Activity
import androidx.core.content.ContextCompat
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.eventbus.UpdateDrawerHeaderEvent
import com.velrobex.yunocalendar.revamp.data.remote.model.UpdateUserProfile
import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel
import org.greenrobot.eventbus.EventBus

suspend fun AccountViewModel.setUserName(
    request: UpdateUserProfile,
    userName: String,
    activity: Activity
) {
    try {
        dataManager.updateUserProfile(request)
        view?.dismissProgressDialog()
        // Local state changes only after updateUserProfile returns, so a failed request leaves
        // name and userProfile as they were.
        name.set(userName)
        nameTextColor.set(ContextCompat.getColor(activity, R.color.text_primary))
        userProfile = userProfile.copy(name = userName)
        EventBus.getDefault().post(UpdateDrawerHeaderEvent())
        view?.showDialog(
            getString(R.string.account_screen_user_profile_update_title),
            getString(R.string.account_screen_user_profile_update_success), null)
    } catch (e: Exception) {
        view?.dismissProgressDialog()
        handleError(e)
    }

}
