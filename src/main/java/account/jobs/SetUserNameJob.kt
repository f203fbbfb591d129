package account.jobs

import android.app.Activity
import com.velrobex.yunocalendar.revamp.data.remote.model.UpdateUserProfile
import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel
import kotlinx.coroutines.CoroutineScope

/** The rename job launched from the rename dialog: sends [request] and shows [userName] once it is saved. */
class SetUserNameCoroutine(
    private val viewModel: AccountViewModel,
    private val request: UpdateUserProfile,
    private val userName: String,
    private val activity: Activity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.setUserName(request, userName, activity)
    }
}
