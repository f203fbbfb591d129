/*
 * Handles a retry request by checking the active network through ConnectivityManager. When
 * connected, it hides the retry flag, dismisses loading and launches ReloadTask in the view
 * model's scope. Otherwise it shows a network error with an empty title.
 */
package main

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.viewModelScope
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.main.Main2ViewModel
import com.velrobex.yunocalendar.revamp.ui.main.ReloadTask
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NetworkCheckAction(
  val viewModel: Main2ViewModel
) : () -> Unit {

  override fun invoke() {
    val connectivityManager = viewModel.dataManager.getContext().getSystemService(
        Context.CONNECTIVITY_SERVICE
    ) as ConnectivityManager
    // activeNetworkInfo is null when there is no default network, so null and disconnected both
    // fall through to the error.
    val info = connectivityManager.activeNetworkInfo
    if (info != null) {
      if (info.isConnected) {
        viewModel.mutableUiState.update {
          viewModel.mutableUiState.value.copy(isRetryVisible = false)
        }
        viewModel.view?.dismissLoading()
        viewModel.viewModelScope.launch(block = ReloadTask(viewModel))
        // Returning here keeps the network error from showing after a reload has started.
        return
      }
    }
    viewModel.view?.showNetworkError(
        "",
        viewModel.getString(R.string.network_error)
    )
  }
}
