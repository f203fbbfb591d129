package app.api

import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiEndpointHelper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery
import com.velrobex.yunocalendar.revamp.data.remote.model.discover.GetAllDiscoverApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.ApiError
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.AuthorisationException
import io.ktor.client.request.get
import io.ktor.client.request.header

// Discovery lookups of the API helper: fetching all discoveries and a single discovery.
// When no token is stored, or the request fails, a fresh token is fetched and the call is retried once.
// Members used here and declared elsewhere in the class:
//   fun computeDateHash(): String
//   fun <T> ApiResponse<T>.unwrapData(): T
//   fun saveRefreshKey(context: Context, token: String)
//   suspend fun requestForDiscoveryApiToken(): String
//   fun getHttpClient(): HttpClient
class ApiHelperImpl (
    override val apiHeader: ApiHeader,
    override val endpointHelper: ApiEndpointHelper,
    override val defaultHeader: ApiHeader,
    override val requestBody: ApiRequestBody
) : ApiHelper, ApiResponseChecker() {
    companion object

    /**
     * isRetry true allows one more attempt. Every recursive call passes false, so at most two
     * requests are made per call.
     */
    suspend fun _getAllDiscoveries(
        countryCode: String,
        localeCode: String,
        isRetry: Boolean
    ): GetAllDiscoverApiResponseData {
        val specialToken = computeDateHash()
        // With isRetry false a blank token is not refreshed and the request is sent with an empty
        // specialToken header. A failure in requestForDiscoveryApiToken here is outside the try,
        // so it propagates unchanged.
        if (specialToken.isBlank() && isRetry) {
            // No token yet: fetch one, store it and retry once
            saveRefreshKey(context,requestForDiscoveryApiToken())
            return _getAllDiscoveries(countryCode, localeCode, false)
        } else {
            try {
                // The resource string must end with a path separator, because only "all" is
                // appended.
                val url = context.getString(R.string.discovery_api_url) + "all"
                val response: ApiResponse<GetAllDiscoverApiResponseData> = getHttpClient().get(url) {
                    header("specialToken", specialToken)
                    header("country", countryCode)
                    header("locale", localeCode)
                }
                return response.unwrapData()
            } catch (t: Throwable) {
                if (isRetry) {
                    // Request failed: refresh the token and retry once
                    saveRefreshKey(context,requestForDiscoveryApiToken())
                    return _getAllDiscoveries(countryCode, localeCode, false)
                } else {
                    // Retry failed too: clear the stored token
                    saveRefreshKey(context,"")
                    // Whatever the cause, the caller always gets AuthorisationException here, and
                    // its message may be null.
                    throw AuthorisationException(ApiError(t.message))
                }
            }
        }
    }

    /**
     * Same single-retry rule as _getAllDiscoveries. This call sends uuid instead of country.
     */
    suspend fun getDiscovery(discoveryId:Int, localeCode: String, isRetry: Boolean) :Discovery{
        val specialToken = computeDateHash()
        if (specialToken.isBlank() && isRetry) {
            // No token yet: fetch one, store it and retry once
            saveRefreshKey(context,requestForDiscoveryApiToken())
            return getDiscovery(discoveryId, localeCode, false)
        } else {
            try {
                // For example, a base ending in "discoveries/" with id 42 gives "discoveries/42".
                val url = context.getString(R.string.discovery_api_url) + discoveryId.toString()
                val response: ApiResponse<Discovery> = getHttpClient().get(url) {
                    header("specialToken", specialToken)
                    header("locale", localeCode)
                    header("uuid", requestBody.requiredRequestBody.uuid)
                }
                return response.unwrapData()
            } catch (t: Throwable) {
                if (isRetry) {
                    // Request failed: refresh the token and retry once
                    saveRefreshKey(context,requestForDiscoveryApiToken())
                    return getDiscovery(discoveryId, localeCode, false)
                } else {
                    // Retry failed too: clear the stored token
                    saveRefreshKey(context,"")
                    throw AuthorisationException(ApiError(t.message))
                }
            }
        }
    }

}
