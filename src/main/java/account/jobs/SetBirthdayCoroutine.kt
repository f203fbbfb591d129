/*
 * Sends a profile update and, once it returns, shows the view model's birthday in the UI and
 * stores it locally. The date is formatted with the localized pattern and the data manager's
 * locale. The observable text and primary color are set, the string is copied into userProfile,
 * and the date is saved through ProfilePrefs. Then a drawer-header event is posted and a success
 * alert shown. If the update throws, no local state changes, loading is hidden and handleError
 * receives the exception.
 */
package account.jobs

import android.app.Activity
import androidx.core.content.ContextCompat
import prefs.ProfilePrefs as BirthdayStore
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.eventbus.UpdateDrawerHeaderEvent
import com.velrobex.yunocalendar.revamp.data.remote.model.UpdateUserProfile
import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus

suspend fun setBirthday(
    viewModel: AccountViewModel,
    updateUserProfile: UpdateUserProfile,
    activity: Activity?
) {
    try {
        viewModel.dataManager.updateUserProfile(updateUserProfile)
        viewModel.view?.hideLoading()

        val birthdayStr = run {
            val simpleDateFormat = SimpleDateFormat(
                viewModel.getString(R.string.date_format_pattern),
                viewModel.dataManager.getLocale()
            )
            // viewModel.birthday must already hold the new date, because both the displayed text
            // and the stored value come from it, not from updateUserProfile.
            simpleDateFormat.format(viewModel.birthday)
        }
        viewModel.birthdayText.set(birthdayStr)
        viewModel.birthdayTextColor.set(
            ContextCompat.getColor(
                activity!!,
                R.color.text_primary
            )
        )
        viewModel.userProfile = viewModel.userProfile.copy(strBirthday = birthdayStr)
        BirthdayStore.saveBirthday(
            viewModel.dataManager.getContext(),
            viewModel.birthday
        )

        val updateDrawerHeaderEvent = UpdateDrawerHeaderEvent()
        EventBus.getDefault().post(updateDrawerHeaderEvent)

        viewModel.view?.showAlert(
            title = viewModel.getString(R.string.account_screen_user_profile_update_title),
            message = viewModel.getString(R.string.account_screen_user_profile_update_success),
            callback = null
        )
    } catch (ex: Exception) {
        viewModel.view?.hideLoading()
        viewModel.handleError(ex)
    }
}
