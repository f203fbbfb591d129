package app.api

import app.connectivity.InternetChecker
import app.discover.ConnectivityChecker
import app.probe.ConnectivityCheckOptions
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiEndpointHelper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.NetworkConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.SendVerificationEmailRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.AuthorisationException
import com.velrobex.yunocalendar.revamp.data.remote.model.password.RequestResetPasswordRequest
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

class ApiHelperImpl private constructor(
    private val apiHeader: ApiHeader,
    private val apiEndpointHelper: ApiEndpointHelper,
    private val appApiHeader: ApiHeader,
    private val requestBody: ApiRequestBody,
    private val internetChecker: Lazy<InternetChecker>
) : BaseApiHelper(), ApiHelper {

    companion object
    
    override suspend fun sendVerificationEmail(dt: SendVerificationEmailRequest)
            = withContext(Dispatchers.IO) {
        // Connectivity is checked first, so an offline call throws NetworkConnectionException
        // before the endpoint is built or the request is touched.
        if (!isConnectedToInternet()) {
            throw NetworkConnectionException()
        }
        // This mutates dt, so the token has to be set before the post call serializes dt as the
        // body.
        dt.setSpecialToken(computeDateHash())
        val endPoint = apiEndpointHelper.getApiEndpoint("api", "sendEmailVerification")
        
        return@withContext getHttpClient().post<ApiResponse<*>>(endPoint) {
            contentType(ContentType.Application.Json)
            body = dt
        }.also {
            // also hands back the response unchanged, so callers only receive responses that
            // passed throwErrorIfApiFailed; a failed one throws instead.
            throwErrorIfApiFailed(it)
        }
    }
    
    override suspend fun requestResetPassword(dt: RequestResetPasswordRequest)
            = withContext(Dispatchers.IO) {
        if (!isConnectedToInternet()) {
            throw NetworkConnectionException()
        }
        dt.setSpecialToken(computeDateHash())
        val endPoint = apiEndpointHelper.getApiEndpoint("api", "requestResetPassword")
        
        return@withContext getHttpClient().post<ApiResponse<*>>(endPoint) {
            contentType(ContentType.Application.Json)
            body = dt
        }.also {
            throwErrorIfApiFailed(it)
        }
    }
    override fun getApiHeader(): ApiHeader {
        return appApiHeader
    }
    
    @Throws(IOException::class, AuthorisationException::class)
    override suspend fun refreshAccessToken(refreshToken: String): ApiResponse<AccessTokenResponse>
       = withContext(Dispatchers.IO) {
           if (!isConnectedToInternet()) {
               throw NetworkConnectionException()
           }
           val request = RefreshAccessTokenRequest(refreshToken)
           val response = refreshAccessTokenCoroutine(request)
           
           // The failure check runs before returning, so a failed refresh reaches the caller as an
           // exception rather than as a response.
           throwErrorIfApiFailed(response)
           return@withContext response
        }
    
    override suspend fun fetchCalendarData(activityId: Int, token: String?): ApiResponse<CalendarDataResponse>
            = withContext(Dispatchers.IO) {
        return@withContext fetchCalendarDataCoroutine(
            activityId,
            token
        )
        
    }
    /**
     * Switching to Dispatchers.IO keeps the check off the caller's thread, so it can be awaited
     * from any dispatcher.
     */
    override suspend fun isConnectedToInternet(): Boolean = withContext(Dispatchers.IO) {
        internetChecker.value.let {
            ConnectivityChecker().check(ConnectivityCheckOptions())
        }
    }
}
