package app.api

import android.content.Context
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiEndpointHelper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.ApiError
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.AuthorisationException
import com.velrobex.yunocalendar.revamp.data.remote.model.user.UpdateUserProfileRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class ApiHelperImpl(
    private val context: Context,

    private val apiHeader: ApiHeader,
    private val endpointHelper: ApiEndpointHelper,
    private val defaultHeader: ApiHeader,
    private val requestBody: ApiRequestBody,
    private val httpClientHolder: Lazy<HttpClient>,
) : ApiResponseChecker(), ApiHelper {
    /**
     * Makes at most two attempts: the call with isFirstTry false never recurses again, so this
     * cannot loop.
     */
    private suspend fun callWithRetry(
        flightIdentifier: Int,
        locale: String,
        isFirstTry: Boolean
    ): Boolean {
        //check if there is date hash
        val dateHash = computeDateHash()
        // A blank hash only triggers regeneration on the first try; on the retry it is sent as the
        // header value anyway.
        val needToRegenerateRefreshKey = dateHash.isBlank() && isFirstTry
        //if there is no date hash, request a new token,
        //save it as the refreshKey and try again once
        if (needToRegenerateRefreshKey) {
            // A failed token request yields "", so an empty refresh key may be saved here.
            val regeneratedRefreshKey = requestForDiscoveryApiToken()
            saveRefreshKey(context, regeneratedRefreshKey)
            return callWithRetry(flightIdentifier, locale, false)
        }
        try {
            val discoveryAnalyticApiUrl =
                context.getString(R.string.discovery_analytic_api_url) + flightIdentifier
            return getHttpClient().get(discoveryAnalyticApiUrl) {
                header("specialToken", dateHash)
                header("locale", locale)
                header("uuid", requestBody.requiredRequestBody.uuid)
            }.body<ApiResponse<*>>().let {
                // An error response returns false rather than throwing; only exceptions reach the
                // retry path.
                !it.hasError()
            }
        } catch (e: Throwable) {
            // Any Throwable thrown by the request or by decoding the body is treated as an
            // authorisation failure.
            return if (isFirstTry) {
                val regeneratedRefreshKey = requestForDiscoveryApiToken()
                saveRefreshKey(context, regeneratedRefreshKey)
                callWithRetry(flightIdentifier, locale, false)
            } else {
                // Clears the stored refresh key before the second failure is reported.
                saveRefreshKey(context, "")
                throw AuthorisationException(error = ApiError(e.message))
            }
        }
    }

    /**
     * The client is built on first use and then reused.
     */
    private fun getHttpClient() = httpClientHolder.value

    private suspend fun requestForAirportSearchApiToken(): String {
        return try {
            val httpClient = getHttpClient()
            val discoveryAnalyticApiUrl =
                context.getString(R.string.flight_search_airports_api_token_url)

            httpClient.get(discoveryAnalyticApiUrl) {
                header("token", computeDateHash())
            }.body()
        } catch (throwable: Throwable) {
            ""
        }
    }

    private suspend fun requestForDiscoveryApiToken(): String {
        return try {
            val discoveryApiTokenUrl = context.getString(R.string.discovery_api_token_url)
            val httpClient = getHttpClient()
            httpClient.get(discoveryApiTokenUrl) {
                header("token", computeDateHash())
            }.body()
        } catch (throwable: Throwable) {
            ""
        }
    }

    override suspend fun updateUserProfile(request: UpdateUserProfileRequest): String =
        withContext(Dispatchers.IO) {
            val url = endpointHelper.getUpdateUserProfileUrl()
            val getUpdateUserProfileFirebaseTokenResponseText =
                getHttpClient().post(url) {
                    // The caller's requiredRequest is replaced with the shared required body.
                    setBody(request.copy(requiredRequest = requestBody.requiredRequestBody))
                }.checkApiResponseAndGetText()
            // The response text must be a quoted JSON string literal, not bare text.
            Json.decodeFromString<String>(
                getUpdateUserProfileFirebaseTokenResponseText
            )
        }

}
