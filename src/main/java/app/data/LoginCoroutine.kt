package app.data

import app.api.LoginApiResponseData
import app.api.LoginResult
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import kotlinx.coroutines.CoroutineScope

/** Keeps the session of a third-party sign-in answer (an answer with an error keeps nothing). */
class LoginCoroutine(
    private val response: ApiResponse<LoginApiResponseData>,
    private val dataManager: DataManagerImpl,
    private val isEmailLogin: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val data = response.data
        if (response.hasError() || data == null) return
        dataManager.saveLoginResponse(
            LoginResult(data.token_type, data.expires_in, data.access_token, data.refresh_token),
            isEmailLogin,
        )
    }
}
