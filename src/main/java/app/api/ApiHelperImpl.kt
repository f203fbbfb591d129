package app.api

import android.content.Context
import android.location.Location
import app.connectivity.InternetChecker
import app.http.applyAuthorization
import app.probe.ConnectivityCheckOptions
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiEndpointHelper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery
import com.velrobex.yunocalendar.revamp.data.remote.model.NetworkConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.ServerConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.deleteaccount.DeleteAccountRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.deleteaccount.RequestAccountDeletionRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.discover.GetAllDiscoverApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.SendVerificationEmailRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.VerifyEmailPinRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.VerifyUserEmailRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.ApiError
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.AuthorisationException
import com.velrobex.yunocalendar.revamp.data.remote.model.login.EmailPasswordLoginRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.login.LoginApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.login.ThirdPartyLoginRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.logout.LogoutRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.note.GetUserAccountNoteAndBirthdayApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetBirthdayApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetBulkUserAccountNotesAndBirthdayRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteAndBirthdayApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNotesAndBirthdayRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.password.RequestResetPasswordRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.password.ResetPasswordRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.password.UpdatePasswordRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.referral.ApplyReferralCodeApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.referral.ApplyReferralCodeRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.register.RegisterRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.settings.GetAccountSettingsApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.settings.GetAccountSettingsRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.settings.StoreAccountSettingsRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.user.GetUserProfileRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.user.UpdateUserProfileRequest
import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Every call switches to the IO dispatcher, checks connectivity and posts JSON. apiHeader supplies
 * the Authorization value for the calls that act on the stored session.
 */
class ApiHelperImpl(
    context: Context,
    private val apiHeader: ApiHeader,
    private val requestBody: ApiRequestBody,
    private val endpointHelper: ApiEndpointHelper,
    httpClientHolder: Lazy<HttpClient> = lazy(HttpClientInitializer()),
    private val internetChecker: Lazy<InternetChecker> = lazy { InternetChecker(context) }
) : BaseApiHelper(context, httpClientHolder), ApiHelper {

    private val defaultHeader: ApiHeader = apiHeader

    /**
     * Register.
     *
     * @return [ApiResponse]
     */
    override suspend fun register(request: RegisterRequest): ApiResponse<*> = withContext(Dispatchers.IO) {
        if (!isConnectedToInternet()) throw NetworkConnectionException()
        request.specialToken = computeDateHash()
        request.requiredRequestBody = requestBody.requiredRequestBody
        val apiEndpoint = endpointHelper.getApiEndpoint(
            "api", "register"
        )
        val apiResponse: ApiResponse<*> = getHttpClient().post(apiEndpoint) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<ApiResponse<*>>()

        throwIfError(apiResponse)
        apiResponse
    }

    /**
     * Store account settings
     *
     * @return [ApiResponse]
     */
    override suspend fun storeAccountSettings(request: StoreAccountSettingsRequest): ApiResponse<*> = withContext(Dispatchers.IO) {
        if (!isConnectedToInternet()) throw NetworkConnectionException()
        request.requiredRequestBody = requestBody.requiredRequestBody
        val apiEndpoint = endpointHelper.getApiEndpoint(
            "api", "accountSetting/store"
        )
        val apiResponse: ApiResponse<*> = getHttpClient().post(apiEndpoint) {
            contentType(ContentType.Application.Json)
            header(HttpHeaders.Authorization, apiHeader.authorization)
            setBody(request)
        }.body<ApiResponse<*>>()

        throwIfError(apiResponse)
        apiResponse
    }

    /**
     * isRetry true allows one more attempt. Every recursive call passes false, so at most two
     * requests are made per call.
     */
    override suspend fun _getAllDiscoveries(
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
                }.body()
                return unwrapData(response) as GetAllDiscoverApiResponseData
            } catch (t: Throwable) {
                if (t is CancellationException) throw t
                if (isRetry) {
                    // Request failed: refresh the token and retry once
                    saveRefreshKey(context,requestForDiscoveryApiToken())
                    return _getAllDiscoveries(countryCode, localeCode, false)
                } else {
                    // Retry failed too: clear the stored token
                    saveRefreshKey(context,"")
                    // Apart from cancellation, the caller always gets AuthorisationException here, and
                    // its message may be null.
                    throw AuthorisationException(ApiError(t.message))
                }
            }
        }
    }

    /**
     * Same single-retry rule as _getAllDiscoveries. This call sends uuid instead of country.
     */
    override suspend fun getDiscovery(discoveryId:Int, localeCode: String, isRetry: Boolean) :Discovery{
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
                }.body()
                return unwrapData(response) as Discovery
            } catch (t: Throwable) {
                if (t is CancellationException) throw t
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

                    applyAuthorization("Bearer $accessToken")
                }.body()
            }catch (rethrown: Throwable) {
                if (rethrown is CancellationException) throw rethrown
                // On the retry pass every other failure is wrapped in AuthorisationException, whatever
                // its cause. Clearing the stored token first makes the next call with isSecondTime
                // = true fetch a fresh one before searching.
                if (!isSecondTime){
                    saveAccessKey(context, "")
                    throw AuthorisationException(ApiError(rethrown.message))
                }else{
                    // Any other first-pass failure, network errors included, triggers a token refresh.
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

                return client.get(
                    context.getString(R.string.flight_search_airports_api_url) + "radius"
                ) {
                    parameter("lat", location.latitude)
                    parameter("lon", location.longitude)
                    parameter("rad", 100)
                    parameter("iataOnly", true)

                    applyAuthorization("Bearer $accessToken")
                }.body<List<Airport>>().onEach { it.isNearbyAirport = true }

            }catch (rethrown: Throwable) {
                if (rethrown is CancellationException) throw rethrown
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
            if (e is CancellationException) throw e
            // Any other Throwable thrown by the request or by decoding the body is treated as an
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
                    contentType(ContentType.Application.Json)
                    header(HttpHeaders.Authorization, apiHeader.authorization)
                    // The caller's requiredRequest is replaced with the shared required body.
                    setBody(request.copy(requiredRequest = requestBody.requiredRequestBody))
                }.checkApiResponseAndGetText()
            // The response text must be a quoted JSON string literal, not bare text.
            Gson().fromJson(
                getUpdateUserProfileFirebaseTokenResponseText, String::class.java
            )
        }

    override suspend fun getUserProfile(request: GetUserProfileRequest): ApiResponse<UserProfileApiResponse> {
        return withContext(Dispatchers.IO) {
            // Connectivity is checked before any request is built. An offline call therefore fails
            // with NetworkConnectionException and never reaches the endpoint helper or the client.
            if (!isConnectedToInternet()) {
                throw NetworkConnectionException()
            }
            // This mutates the caller's request. requiredRequestBody is overwritten with the
            // shared value before sending, so anything the caller set there is lost.
            request.requiredRequestBody = requestBody.requiredRequestBody
            val apiEndpoint = endpointHelper.getApiEndpoint(ANDROID_API_GATE, ApiEndpoint.USER_PROFILE)
            val client = getHttpClient()
            val response = client.post(apiEndpoint) {
                contentType(ContentType.Application.Json)
                headers {
                    append(HttpHeaders.Authorization, apiHeader.authorization)
                }
                setBody(request)
            }.body<ApiResponse<UserProfileApiResponse>>()
            // The response is returned only after checkError has inspected it.
            throwIfError(apiResponse = response)
            response
        }
    }

    override suspend fun verifyUserEmail(request: VerifyUserEmailRequest): ApiResponse<*> {
        return withContext(Dispatchers.IO) {
            if (!isConnectedToInternet()) {
                throw NetworkConnectionException()
            }
            // This request carries no Authorization header and does not fill requiredRequestBody.
            // Instead specialToken is set here, overwriting whatever the caller put in it.
            request.specialToken = computeDateHash()
            val apiEndpoint = endpointHelper.getApiEndpoint(ANDROID_API_GATE, "email/verify")
            val client = getHttpClient()
            val response = client.post(apiEndpoint) {
                contentType(ContentType.Application.Json)
                setBody(request)
            }.body<ApiResponse<*>>()
            throwIfError(apiResponse = response)
            response
        }
    }

    override suspend fun deleteAccount(request: DeleteAccountRequest): ApiResponse<*> {
        return withContext(Dispatchers.IO) {
            if (!isConnectedToInternet()) {
                throw NetworkConnectionException()
            }
            // Same overwrite of the caller's requiredRequestBody as in getUserProfile.
            request.requiredRequestBody = requestBody.requiredRequestBody
            val apiEndpoint = endpointHelper.getApiEndpoint(ANDROID_API_GATE, "user/delete/confirm")
            val client = getHttpClient()
            val response = client.post(apiEndpoint) {
                contentType(ContentType.Application.Json)
                headers {
                    append(HttpHeaders.Authorization, apiHeader.authorization)
                }
                setBody(request)
            }.body<ApiResponse<*>>()
            throwIfError(apiResponse = response)
            response
        }
    }

    override suspend fun updatePassword(request: UpdatePasswordRequest): ApiResponse<*> {
        return withContext(Dispatchers.IO) {
            if (!isConnectedToInternet()) {
                throw NetworkConnectionException()
            }
            // Same overwrite of the caller's requiredRequestBody as in getUserProfile.
            request.requiredRequestBody = requestBody.requiredRequestBody
            val apiEndpoint = endpointHelper.getApiEndpoint(ANDROID_API_GATE, "updatePassword")
            val client = getHttpClient()
            val response = client.post(apiEndpoint) {
                contentType(ContentType.Application.Json)
                headers {
                    append(HttpHeaders.Authorization, apiHeader.authorization)
                }
                setBody(request)
            }.body<ApiResponse<*>>()
            throwIfError(apiResponse = response)
            response
        }
    }

    override suspend fun thirdPartyLogin(request: ThirdPartyLoginRequest): ApiResponse<LoginApiResponseData> {
        return withContext(Dispatchers.IO) {
            if (!isConnectedToInternet()) {
                throw NetworkConnectionException()
            }

            // Unlike the session calls, the Authorization value comes from the third-party token
            // in the request, not from apiHeader, and requiredRequestBody is not filled.
            val apiEndpoint = endpointHelper.getApiEndpoint(ANDROID_API_GATE, ApiEndpoint.THIRD_PARTY_LOGIN)

            // The header format depends on the provider. GOOGLE and APPLE_ID get a "Bearer "
            // prefix, so token "abc" is sent as "Bearer abc". FACEBOOK and TWITTER send the raw
            // token. A null token, or any other provider type, still sends an Authorization
            // header, but with an empty value.
            val authHeader = when(request.third_party_type) {
                ThirdPartyType.GOOGLE -> {
                    request.third_party_access_token?.let {
                        "Bearer $it"
                    } ?: ""
                }
                ThirdPartyType.FACEBOOK -> {
                    request.third_party_access_token ?: ""
                }
                ThirdPartyType.TWITTER -> {
                    request.third_party_access_token ?: ""
                }
                ThirdPartyType.APPLE_ID -> {
                    request.third_party_access_token?.let {
                        "Bearer $it"
                    } ?: ""
                }
                else -> ""
            }

            val client = getHttpClient()
            val response = client.post(apiEndpoint) {
                contentType(ContentType.Application.Json)
                headers {
                    append(HttpHeaders.Authorization, authHeader)
                }
                setBody(request)
            }.body<ApiResponse<LoginApiResponseData>>()
            throwIfError(apiResponse = response)
            response
        }
    }

    override suspend fun getUserAccountNoteAndBirthday(
        year: Long,
        month: Long,
        userToken: String?,
        isUserLoggedIn: Long,
    ): ApiResponse<GetUserAccountNoteAndBirthdayApiResponseData> {
        return withContext(Dispatchers.IO) {
            if (!isConnectedToInternet()) {
                throw NetworkConnectionException()
            }

            val apiEndpoint = endpointHelper.getApiEndpoint(ANDROID_API_GATE, ApiEndpoint.DOWNLOAD_ACCOUNT_BIRTHDAY_NOTE)

            val client = getHttpClient()
            val response = client.post(apiEndpoint) {
                contentType(ContentType.Application.Json)
                headers {
                    // A null userToken still appends the header, with an empty value, rather than
                    // leaving it out.
                    append(HttpHeaders.Authorization, userToken ?: "")
                }
                setBody(GetUserAccountNoteAndBirthdayApiRequestBody(
                    loginUserType = if(isUserLoggedIn == 1L) LoginUserType.REGISTERED else LoginUserType.GUEST,
                    year = year,
                    month = month
                ))
            }.body<ApiResponse<GetUserAccountNoteAndBirthdayApiResponseData>>()
            throwIfError(apiResponse = response)
            response
        }
    }

    override suspend fun loadUserNote(eventDate: String, userToken: String?): ApiResponse<LoadUserNoteApiResponseData> {
        return withContext(Dispatchers.IO) {
            if (!isConnectedToInternet()) {
                throw NetworkConnectionException()
            }

            val apiEndpoint = endpointHelper.getApiEndpoint(ANDROID_API_GATE, ApiEndpoint.DOWNLOAD_ACCOUNT_SINGLE_DAY_NOTE)

            val client = getHttpClient()
            val response = client.post(apiEndpoint) {
                contentType(ContentType.Application.Json)
                headers {
                    // Same empty-value fallback as in getUserAccountNoteAndBirthday when userToken
                    // is null.
                    append(HttpHeaders.Authorization, userToken ?: "")
                }
                setBody(LoadUserNoteApiRequestBody(
                    eventDate = eventDate
                ))
            }.body<ApiResponse<LoadUserNoteApiResponseData>>()
            throwIfError(apiResponse = response)
            response
        }
    }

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
        val endPoint = endpointHelper.getApiEndpoint("api", "sendEmailVerification")
        
        return@withContext getHttpClient().post(endPoint) {
            contentType(ContentType.Application.Json)
            setBody(dt)
        }.body<ApiResponse<*>>().also {
            // also hands back the response unchanged, so callers only receive responses that
            // passed throwErrorIfApiFailed; a failed one throws instead.
            throwIfError(it)
        }
    }
    
    override suspend fun requestResetPassword(dt: RequestResetPasswordRequest)
            = withContext(Dispatchers.IO) {
        if (!isConnectedToInternet()) {
            throw NetworkConnectionException()
        }
        dt.setSpecialToken(computeDateHash())
        val endPoint = endpointHelper.getApiEndpoint("api", "requestResetPassword")
        
        return@withContext getHttpClient().post(endPoint) {
            contentType(ContentType.Application.Json)
            setBody(dt)
        }.body<ApiResponse<*>>().also {
            throwIfError(it)
        }
    }
    override fun getApiHeader(): ApiHeader {
        return apiHeader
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
           throwIfError(response)
           return@withContext response
        }
    
    override suspend fun fetchCalendarData(activityId: Int, token: String?): ApiResponse<CalendarDataResponse>
            = withContext(Dispatchers.IO) {
        return@withContext fetchCalendarDataCoroutine(
            activityId,
            token
        )
        
    }

    /** Posts the refresh token with the shared required body to the token-refresh endpoint. */
    private suspend fun refreshAccessTokenCoroutine(request: RefreshAccessTokenRequest): ApiResponse<AccessTokenResponse> {
        request.requiredRequestBody = requestBody.requiredRequestBody
        val endPoint = endpointHelper.getApiEndpoint(ANDROID_API_GATE, "token/refresh")
        return getHttpClient().post(endPoint) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /** Asks for the calendar data of an activity, authorised with the given token. */
    private suspend fun fetchCalendarDataCoroutine(activityId: Int, token: String?): ApiResponse<CalendarDataResponse> {
        val endPoint = endpointHelper.getApiEndpoint(ANDROID_API_GATE, "calendarData")
        return getHttpClient().get(endPoint) {
            applyAuthorization(token ?: "")
            parameter("activityId", activityId)
        }.body()
    }

    /**
     * Switching to Dispatchers.IO keeps the check off the caller's thread, so it can be awaited
     * from any dispatcher.
     */
    override suspend fun isConnectedToInternet(): Boolean = withContext(Dispatchers.IO) {
        internetChecker.value.let {
            it.check(ConnectivityCheckOptions())
        }
    }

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

        val response = httpClient.post(address) {
            contentType(ContentType.Application.Json)
            applyAuthorization(defaultHeader.getAuthorization())
            setBody(emailPasswordLoginRequest)
        }.body<LoginApiResponse>()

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

        val response = httpClient.post(address) {
            contentType(ContentType.Application.Json)
            applyAuthorization(defaultHeader.getAuthorization())
            setBody(getAccountSettingsRequest)
        }.body<GetAccountSettingsApiResponse>()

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
        val response=httpClient.post(address) {
            contentType(ContentType.Application.Json)
            applyAuthorization(defaultHeader.getAuthorization())
            setBody(requestAccountDeletionRequest)
        }.body<ApiResponse<*>>()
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
        val response = httpClient.post(address) {
            contentType(ContentType.Application.Json)
            applyAuthorization(defaultHeader.getAuthorization())
            setBody(reportLocationRequest)
        }.body<GenericApiResponse>()

        throwIfError(response)
        response
    }

    override suspend fun applyReferralCode(referralCode: ApplyReferralCodeRequest) = withContext(Dispatchers.IO) {
        if (!isConnectedToInternet()) throw NetworkConnectionException()
        referralCode.setRequiredRequestBody(requestBody.getRequiredRequestBody())

        val address = endpointHelper.getApiEndpoint(AppConstants.WEB_ADDRESS, AppConstants.APPLY_REFERRAL_CODE)
        val httpClient = getHttpClient()

        val response = httpClient.post(address) {
            contentType(ContentType.Application.Json)
            applyAuthorization(defaultHeader.getAuthorization())
            setBody(referralCode)
        }.body<ApplyReferralCodeApiResponse>()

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
        val response=httpClient.post(address) {
            contentType(ContentType.Application.Json)
            applyAuthorization(defaultHeader.getAuthorization())
            setBody(logoutRequest)
        }.body<GenericApiResponse>()

        // The response is returned only after the inherited error check has run on it.
        throwIfError(response)

        response
    }

    override suspend fun resetPassword(resetPasswordRequest: ResetPasswordRequest): ApiResponse<*> = withContext(
        Dispatchers.IO){
        // Fails fast with NetworkConnectionException before any request is built when there is no
        // connection.
        if (!isConnectedToInternet()) {
            throw NetworkConnectionException()
        }
        // This overwrites specialToken on the caller's request object on every call, so a value
        // set by the caller is never sent.
        resetPasswordRequest.specialToken = computeDateHash()
        val apiEndpoint = endpointHelper.getApiEndpoint(
            "api",
            "resetPassword")
        return@withContext getHttpClient().post(apiEndpoint) {
            contentType(ContentType.Application.Json)
            setBody(resetPasswordRequest)
        }.body<ApiResponse<*>>().apply { throwIfError(this) }
    }

    override suspend fun updateLinkClickCounter(clickType: Int, source: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext callWithRetry(clickType, source, true)
    }

    @Throws(ServerConnectionException::class)
    override suspend fun setUserAccountNoteAndBirthday(
        noteData: SetUserAccountNoteApiRequestData,
        birthdayData: SetBirthdayApiRequestData,
        accountId: String,
        timeOutInMillis: Long
    ): ApiResponse<SetUserAccountNoteAndBirthdayApiResponseData> {
        return try {
            // withTimeout cancels the whole block once timeOutInMillis passes, including building
            // the request and reading the response. Its TimeoutCancellationException is caught
            // below and turned into ServerConnectionException.
            withTimeout(timeOutInMillis) {
                // uuid and token are read from the injected body and header at call time, not when
                // this class is built.
                val request = SetUserAccountNotesAndBirthdayRequest(
                    uuid = requestBody.requiredRequestBody.uuid,
                    token = apiHeader.token,
                    accountId = accountId,
                    noteData = noteData,
                    birthdayData = birthdayData
                )
                val apiEndpoint = endpointHelper.getApiEndpoint("api", "note-birthday/add")
                getHttpClient().post(apiEndpoint) {
                    contentType(ContentType.Application.Json)
                    setBody(request)

                    // The same limit is set on the HTTP request itself, so it is bounded even
                    // apart from the coroutine timeout.
                    timeout { requestTimeoutMillis = timeOutInMillis }
                }.body<ApiResponse<SetUserAccountNoteAndBirthdayApiResponseData>>().apply { throwIfError(this) }
            }
        } catch (e: TimeoutCancellationException) {
            e.printStackTrace()
            // The original timeout exception is not attached, so callers only see a
            // server-connection failure.
            throw ServerConnectionException()
        }
    }

    override suspend fun verifyEmailPin(verifyEmailPinRequest: VerifyEmailPinRequest): ApiResponse<*> = withContext(Dispatchers.IO) {
        if (!isConnectedToInternet()) {
            throw NetworkConnectionException()
        }
        verifyEmailPinRequest.specialToken = computeDateHash()
        val path = endpointHelper.getApiEndpoint(
            "api",
            "pin/verify"
        )
        val response: ApiResponse<*> = getHttpClient().post {
            url(path)
            contentType(ContentType.Application.Json)
            setBody(verifyEmailPinRequest)
        }.body()
        throwIfError(response)
        return@withContext response
    }

    @Throws(ServerConnectionException::class)
    override suspend fun setBulkUserAccountNoteAndBirthday(
        jotter: SetUserAccountNoteApiRequestData,
        birthday: SetBirthdayApiRequestData,
        accountKey: String,
        timeoutInMillis: Long,
    ): ApiResponse<SetUserAccountNoteAndBirthdayApiResponseData> {

        try {
            return withTimeout(timeoutInMillis) {
                val bulkSetJotterAndBirthdayRequest = SetBulkUserAccountNotesAndBirthdayRequest(
                    uuid = requestBody.requiredRequestBody.uuid,
                    token = apiHeader.token,
                    accountKey = accountKey
                )

                val path = endpointHelper.getApiEndpoint(
                    "api",
                    "note-birthday/add/bulk"
                )
                val response: ApiResponse<SetUserAccountNoteAndBirthdayApiResponseData> =
                    getHttpClient().submitFormWithBinaryData(
                        url = path,
                        formData = formData {
                            val jsonFields = bulkSetJotterAndBirthdayRequest.toJsonObject()
                            for (jsonField in jsonFields.entrySet()) {
                                append(jsonField.key, (jsonField.value as JsonPrimitive).asString)
                            }
                            jotter.toJsonObject().entrySet().forEach { (key, jsonElement) ->
                                append(key, jsonElement.toString())
                            }
                            birthday.toJsonObject().entrySet().forEach { (key, jsonElement) ->
                                append(key, jsonElement.toString())
                            }
                        }
                    ) {
                        timeout {
                            requestTimeoutMillis = timeoutInMillis
                        }
                    }.body()
                throwIfError(response)
                return@withTimeout response
            }
        } catch (e: TimeoutCancellationException) {
            e.printStackTrace()
            throw ServerConnectionException()
        }

    }
    companion object {
        /**
         * SharedPreferences key under which the airport search token is stored.
         */
        private const val XH_FLIGHT_SEARCH_ACCESS_KEY = "gp3x8sa9p"

        /**
         * Gate name passed to getApiEndpoint for every endpoint in this class.
         */
        private const val ANDROID_API_GATE = "api"
    }
}
