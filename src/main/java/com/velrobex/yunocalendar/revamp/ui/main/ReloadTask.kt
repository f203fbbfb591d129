package com.velrobex.yunocalendar.revamp.ui.main

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Reloads the main screen's data once the network is back; a failure shows the retry prompt again. */
class ReloadTask(private val viewModel: Main2ViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            viewModel.dataManager.refreshData()
            viewModel.getRegionAdditionalInfo()
            viewModel.checkUserApiAccessStatus()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            viewModel.mutableUiState.update { it.copy(isRetryVisible = true) }
        }
    }
}
