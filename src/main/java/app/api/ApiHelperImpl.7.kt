package app.api

import android.location.Location
import app.http.applyAuthorization
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiEndpointHelper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.NetworkConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.deleteaccount.RequestAccountDeletionRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.AuthorisationException
import com.velrobex.yunocalendar.revamp.data.remote.model.login.EmailPasswordLoginRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.logout.LogoutRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.referral.ApplyReferralCodeRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.settings.GetAccountSettingsApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.settings.GetAccountSettingsRequest
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each call runs on Dispatchers.IO, checks connectivity, fills the shared required body fields,
 * then POSTs JSON with the authorization from defaultHeader.
 */
class ApiHelperImpl(
    private val defaultHeader: ApiHeader,
    private val endpointHelper: ApiEndpointHelper,
    private val apiHeader: ApiHeader,
    private val requestBody: ApiRequestBody
) : ApiHelper, ApiResponseChecker() {

    companion object

    /**
     * Throws NetworkConnectionException before any request is built when there is no connection.
     */
    override suspend fun login(emailPasswordLoginRequest: EmailPasswordLoginRequest): LoginResult = withContext(Dispatchers.IO) {
        if (!isConnectedToInternet()) throw NetworkConnectionException()

        // This fills the required fields on the caller's request object itself, so that object is
        // changed by the call.
        emailPasswordLoginRequest.setRequiredRequestBody(requestBody.getRequiredRequestBody())
        val address = endpointHelper.getApiEndpoint(AppConstants.BILLING_ADDRESS, AppConstants.LOGIN_ADDRESS)
        val httpClient = getHttpClient()

        val response = httpClient.post<LoginApiResponse>(address) {
            contentType(ContentType.Application.Json)
            applyAuthorization(defaultHeader.getAuthorization())
            body = emailPasswordLoginRequest
        }

        // The token fields are copied before the error check, but this result is returned only if
        // throwIfError(response) does not throw.
        val loginResult=LoginResult(
            response.token_type,
            response.expires_in,
            response.access_token,
            response.refresh_token
        )

        throwIfError(response)
        loginResult
    }

    override fun getRequestBody(): ApiRequestBody = requestBody

    override suspend fun getAccountSettings(getAccountSettingsRequest: GetAccountSettingsRequest): GetAccountSettingsApiResponse = withContext(Dispatchers.IO) {
        if (!isConnectedToInternet()) throw NetworkConnectionException()

        getAccountSettingsRequest.setRequiredRequestBody(requestBody.getRequiredRequestBody())

        val address = endpointHelper.getApiEndpoint("api", "accountSetting")
        val httpClient = getHttpClient()

        val response = httpClient.post<GetAccountSettingsApiResponse>(address) {
            contentType(ContentType.Application.Json)
            applyAuthorization(defaultHeader.getAuthorization())
            body = getAccountSettingsRequest
        }

        throwIfError(response)

        response
    }

    override suspend fun requestDeleteAccount(requestAccountDeletionRequest: RequestAccountDeletionRequest): ApiResponse<*>  = withContext(Dispatchers.IO){
        if (!isConnectedToInternet()) throw NetworkConnectionException()

        requestAccountDeletionRequest.setRequiredRequestBody(requestBody.getRequiredRequestBody())

        val address=endpointHelper.getApiEndpoint(
            "api","user/delete/request"
        )

        val httpClient=getHttpClient()
        val response=httpClient.post<ApiResponse<*>>(address) {
            contentType(ContentType.Application.Json)
            applyAuthorization(defaultHeader.getAuthorization())
            body=requestAccountDeletionRequest
        }
        throwIfError(response)

        response
    }

    /**
     * The location is sent as two Float values. Float keeps about 7 significant digits, so a
     * longitude such as 103.819836 keeps roughly 5 decimal places.
     */
    @Throws(IOException::class, AuthorisationException::class)
    override suspend fun reportLocation(location: Location) = withContext(Dispatchers.IO){
        if (!isConnectedToInternet()) throw NetworkConnectionException()
        // Only latitude and longitude are sent. Accuracy, altitude and time from Location are not
        // included.
        val reportLocationRequest = ReportLocationRequest(
            location.latitude.toFloat(),
            location.longitude.toFloat()
        )
        reportLocationRequest.setRequiredRequestBody(requestBody.getRequiredRequestBody())

        val address=endpointHelper.getApiEndpoint(
            AppConstants.WEB_ADDRESS,
            AppConstants.REPORT_LOCATION_ADDRESS
        )

        val httpClient=getHttpClient()
        val response = httpClient.post<GenericApiResponse>(address) {
            contentType(ContentType.Application.Json)
            applyAuthorization(defaultHeader.getAuthorization())
            body = reportLocationRequest
        }

        throwIfError(response)
        response
    }

    override suspend fun applyReferralCode(referralCode: ApplyReferralCodeRequest) = withContext(Dispatchers.IO) {
        if (!isConnectedToInternet()) throw NetworkConnectionException()
        referralCode.setRequiredRequestBody(requestBody.getRequiredRequestBody())

        val address = endpointHelper.getApiEndpoint(AppConstants.WEB_ADDRESS, AppConstants.APPLY_REFERRAL_CODE)
        val httpClient = getHttpClient()

        val response = httpClient.post<GenericApiResponse>(address) {
            contentType(ContentType.Application.Json)
            applyAuthorization(defaultHeader.getAuthorization())
            body = referralCode
        }

        throwIfError(response)

        response
    }

    /**
     * Unlike the other calls, this does no connectivity check and does not add the required body
     * fields. logoutRequest is posted exactly as the caller built it.
     */
    override suspend fun logout(logoutRequest: LogoutRequest) = withContext(Dispatchers.IO) {
        // Login and logout both use BILLING_ADDRESS, while location and referral calls use
        // WEB_ADDRESS.
        val address = endpointHelper.getApiEndpoint(AppConstants.BILLING_ADDRESS, AppConstants.LOGOUT_ADDRESS)
        val httpClient = getHttpClient()
        val response=httpClient.post<GenericApiResponse>(address) {
            contentType(ContentType.Application.Json)
            applyAuthorization(defaultHeader.getAuthorization())
            body = logoutRequest
        }

        // The response is returned only after the inherited error check has run on it.
        throwIfError(response)

        response
    }

}
