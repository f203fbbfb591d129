package app.api

import com.velrobex.yunocalendar.revamp.data.remote.model.ApiEndpointHelper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.NetworkConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.deleteaccount.DeleteAccountRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.VerifyUserEmailRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.login.ThirdPartyLoginRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.note.GetUserAccountNoteAndBirthdayApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.password.UpdatePasswordRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.user.GetUserProfileRequest
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every call switches to the IO dispatcher, checks connectivity and posts JSON. apiHeader supplies
 * the Authorization value for the calls that act on the stored session.
 */
class ApiHelperImpl(
    private val apiHeader: ApiHeader,
    private val endpointHelper: ApiEndpointHelper,
    private val defaultHeader: ApiHeader,
    private val requestBody: ApiRequestBody,
) : ApiHelper, ApiResponseChecker() {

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
            val response = client.post<ApiResponse<UserProfileApiResponse>>(apiEndpoint) {
                contentType(ContentType.Application.Json)
                headers {
                    append(HttpHeaders.Authorization, apiHeader.authorization)
                }
                body = request
            }
            // The response is returned only after checkError has inspected it.
            checkError(apiResponse = response)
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
            val response = client.post<ApiResponse<*>>(apiEndpoint) {
                contentType(ContentType.Application.Json)
                body = request
            }
            checkError(apiResponse = response)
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
            val response = client.post<ApiResponse<*>>(apiEndpoint) {
                contentType(ContentType.Application.Json)
                headers {
                    append(HttpHeaders.Authorization, apiHeader.authorization)
                }
                body = request
            }
            checkError(apiResponse = response)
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
            val response = client.post<ApiResponse<*>>(apiEndpoint) {
                contentType(ContentType.Application.Json)
                headers {
                    append(HttpHeaders.Authorization, apiHeader.authorization)
                }
                body = request
            }
            checkError(apiResponse = response)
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
            val response = client.post<ApiResponse<LoginApiResponseData>>(apiEndpoint) {
                contentType(ContentType.Application.Json)
                headers {
                    append(HttpHeaders.Authorization, authHeader)
                }
                body = request
            }
            checkError(apiResponse = response)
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
            val response = client.post<ApiResponse<GetUserAccountNoteAndBirthdayApiResponseData>>(apiEndpoint) {
                contentType(ContentType.Application.Json)
                headers {
                    // A null userToken still appends the header, with an empty value, rather than
                    // leaving it out.
                    append(HttpHeaders.Authorization, userToken ?: "")
                }
                body = GetUserAccountNoteAndBirthdayApiRequestBody(
                    loginUserType = if(isUserLoggedIn == 1L) LoginUserType.REGISTERED else LoginUserType.GUEST,
                    year = year,
                    month = month
                )
            }
            checkError(apiResponse = response)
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
            val response = client.post<ApiResponse<LoadUserNoteApiResponseData>>(apiEndpoint) {
                contentType(ContentType.Application.Json)
                headers {
                    // Same empty-value fallback as in getUserAccountNoteAndBirthday when userToken
                    // is null.
                    append(HttpHeaders.Authorization, userToken ?: "")
                }
                body = LoadUserNoteApiRequestBody(
                    eventDate = eventDate
                )
            }
            checkError(apiResponse = response)
            response
        }
    }

    companion object {
        /**
         * Gate name passed to getApiEndpoint for every endpoint in this class.
         */
        private const val ANDROID_API_GATE = "api"
    }
}
