package app.data

import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/** Reads the current account settings once from the settings store. */
class AccountSettingsBlock(private val dataManager: DataManagerImpl) : suspend (CoroutineScope) -> AccountSettings {
    override suspend fun invoke(scope: CoroutineScope): AccountSettings =
        dataManager.getAccountSettingsFlow().filterNotNull().first()
}
