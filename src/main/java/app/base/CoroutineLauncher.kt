package app.base

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/** OK of the "signed out" error dialog: closes it and finishes the sign-out clean-up on the view model's scope. */
class CoroutineLauncher(private val viewModel: BaseAdsViewModel<*>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        viewModel.viewModelScope.launch { viewModel.dataManager.postLogout() }
    }
}
