package app.data

import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile

/** Fetches the signed-in user's profile from the server (storing it) and gives it, or null when the answer has none. */
suspend fun fetchProfileBlock(dataManager: DataManagerImpl): UserProfile? {
    val response = dataManager.getUserProfile()
    return if (!response.hasError() && response.hasData()) response.data as UserProfile else null
}
