package app.api

import android.content.Context
import android.location.Location
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiEndpointHelper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.ApiError
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.AuthorisationException
import com.velrobex.thailandcalendar.chinese.R
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import java.io.IOException

class ApiHelperImpl(
    private val context: Context,
    private val apiHeader: ApiHeader,
    private val endpointHelper: ApiEndpointHelper,
    private val requestHeader: ApiHeader,
    private val requestBody: ApiRequestBody
) : ApiHelper, ApiResponseChecker() {

    companion object {
        /**
         * SharedPreferences key under which the airport search token is stored.
         */
        private const val XH_FLIGHT_SEARCH_ACCESS_KEY = "gp3x8sa9p"
    }

    // When the stored token is blank or the request fails and isSecondTime is true,
    // a new token is requested and the search runs once more with isSecondTime = false.
    @Throws(IOException::class, AuthorisationException::class)
    override suspend fun searchAirports(
        query: String,
        isSecondTime: Boolean
    ): List<Airport> {
        val sp = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

        // A missing key yields "", which counts as blank and forces a token request when
        // isSecondTime is true.
        var accessToken = sp.getString(XH_FLIGHT_SEARCH_ACCESS_KEY, "")!!

        if (accessToken.isBlank() && isSecondTime){
            accessToken = requestForAirportSearchApiToken()
            saveAccessKey(context, accessToken)
            return searchAirports(query, false)
        }else {
            try {
                val client = getHttpClient()
                return client.get(
                    context.getString(R.string.flight_search_airports_api_url) + "text"
                ) {
                    parameter("text", query)
                    parameter("iataOnly", true)

                    authorization("Bearer $accessToken")
                }
            }catch (rethrown: Throwable) {
                // On the retry pass every failure is wrapped in AuthorisationException, whatever
                // its cause. Clearing the stored token first makes the next call with isSecondTime
                // = true fetch a fresh one before searching.
                if (!isSecondTime){
                    saveAccessKey(context, "")
                    throw AuthorisationException(ApiError(rethrown.message))
                }else{
                    // Any first-pass failure, network errors included, triggers a token refresh.
                    // The retry passes false, so a search refreshes at most once.
                    accessToken = requestForAirportSearchApiToken()
                    saveAccessKey(context, accessToken)
                    return searchAirports(query, false)
                }
            }
        }
    }

    /**
     * Same token and retry flow as searchAirports, but final failures map to different exceptions.
     */
    @Throws(IOException::class, AuthorisationException::class)
    override suspend fun searchNearbyAirports(
        location: Location,
        isSecondTime: Boolean
    ): List<Airport> {
        val sp = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

        var accessToken = sp.getString(XH_FLIGHT_SEARCH_ACCESS_KEY, "")!!

        if (accessToken.isBlank() && isSecondTime){
            accessToken = requestForAirportSearchApiToken()
            saveAccessKey(context, accessToken)
            return searchNearbyAirports(location, false)
        }else {
            try {
                val client = getHttpClient()

                return client.get<List<Airport>>(
                    context.getString(R.string.flight_search_airports_api_url) + "radius"
                ) {
                    parameter("lat", location.latitude)
                    parameter("lon", location.longitude)
                    parameter("rad", 100)
                    parameter("iataOnly", true)

                    authorization("Bearer $accessToken")
                }.onEach { it.isNearbyAirport = true }

            }catch (rethrown: Throwable) {
                if (!isSecondTime){
                    saveAccessKey(context, "")
                    // On the retry pass, AuthorisationException and MyClientRequestException pass
                    // through unchanged. Anything else becomes MyClientRequestException with code
                    // 0 and its message, or "" when the message is null.
                    if (rethrown is AuthorisationException) {
                        throw rethrown
                    }else if (rethrown !is MyClientRequestException) {
                        throw MyClientRequestException(0, rethrown.message ?: "")
                    }else throw rethrown
                }else{
                    accessToken = requestForAirportSearchApiToken()
                    saveAccessKey(context, accessToken)
                    return searchNearbyAirports(location, false)
                }
            }
        }
    }
}
