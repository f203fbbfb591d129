package app.api

import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile

/** The profile answer of the user-profile endpoint. */
typealias UserProfileApiResponse = UserProfile

/** The tokens a sign-in returns. */
data class LoginResult(
    val token_type: String?,
    val expires_in: Long,
    val access_token: String?,
    val refresh_token: String?
)

/** The data of a third-party sign-in answer: the issued tokens. */
data class LoginApiResponseData(
    val token_type: String?,
    val expires_in: Long,
    val access_token: String?,
    val refresh_token: String?
)

/** Asks for the account's notes and birthdays of one month. */
data class GetUserAccountNoteAndBirthdayApiRequestBody(
    val loginUserType: LoginUserType,
    val year: Long,
    val month: Long
)

/** Asks for the account's note of one day. */
data class LoadUserNoteApiRequestBody(val eventDate: String)

/** The account's note of one day. */
data class LoadUserNoteApiResponseData(
    val eventDate: String,
    val notes: String?
)

/** Exchanges a refresh token for a new access token. */
class RefreshAccessTokenRequest(val refreshToken: String) : BaseRequest()

/** A new access token. */
data class AccessTokenResponse(
    val token_type: String?,
    val expires_in: Long,
    val access_token: String?,
    val refresh_token: String?
)

/** The calendar data of an activity: its version and download address. */
data class CalendarDataResponse(
    val version: String?,
    val downloadUrl: String?
)

/** Reports the device's location. */
class ReportLocationRequest(val lat: Float, val lon: Float) : BaseRequest()

/** An answer that carries no typed data. */
class GenericApiResponse : ApiResponse<Any>()
