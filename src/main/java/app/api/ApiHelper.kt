/*
 * Lists the suspend calls of the app's back end: account, password, email verification, sign-in
 * and tokens, notes and birthdays, discovery, airport search, location and referral. Every member
 * except getApiHeader and getRequestBody is suspend and must be called from a coroutine. Some
 * calls return an ApiResponse wrapper; others return the data type itself, a String or a Boolean.
 */
package app.api

import android.location.Location
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery
import com.velrobex.yunocalendar.revamp.data.remote.model.deleteaccount.DeleteAccountRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.deleteaccount.RequestAccountDeletionRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.discover.GetAllDiscoverApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.SendVerificationEmailRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.VerifyEmailPinRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.VerifyUserEmailRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.login.EmailPasswordLoginRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.login.ThirdPartyLoginRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.logout.LogoutRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.note.GetUserAccountNoteAndBirthdayApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetBirthdayApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteAndBirthdayApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteApiRequestData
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

/** The app's back-end, discovery and airport-search calls. */
interface ApiHelper {

    suspend fun register(request: RegisterRequest): ApiResponse<*>

    suspend fun storeAccountSettings(request: StoreAccountSettingsRequest): ApiResponse<*>

    /**
     * Unlike register and storeAccountSettings, this returns a typed answer rather than
     * ApiResponse<*>.
     */
    suspend fun getAccountSettings(getAccountSettingsRequest: GetAccountSettingsRequest): GetAccountSettingsApiResponse

    /**
     * isRetry defaults to true, so a caller that leaves it out passes true.
     */
    suspend fun _getAllDiscoveries(countryCode: String, localeCode: String, isRetry: Boolean = true): GetAllDiscoverApiResponseData

    suspend fun getDiscovery(discoveryId: Int, localeCode: String, isRetry: Boolean = true): Discovery

    suspend fun updateLinkClickCounter(clickType: Int, source: String): Boolean

    /**
     * The list holds Airport items, the same type that AirportSearchView.showAirports takes;
     * isSecondTime defaults to true.
     */
    suspend fun searchAirports(query: String, isSecondTime: Boolean = true): List<Airport>

    suspend fun searchNearbyAirports(location: Location, isSecondTime: Boolean = true): List<Airport>

    /**
     * UserProfileApiResponse is a typealias of UserProfile, so the data is a UserProfile.
     */
    suspend fun getUserProfile(request: GetUserProfileRequest): ApiResponse<UserProfileApiResponse>

    /**
     * Returns a plain String instead of an ApiResponse.
     */
    suspend fun updateUserProfile(request: UpdateUserProfileRequest): String

    suspend fun verifyUserEmail(request: VerifyUserEmailRequest): ApiResponse<*>

    suspend fun sendVerificationEmail(dt: SendVerificationEmailRequest): ApiResponse<*>

    suspend fun verifyEmailPin(verifyEmailPinRequest: VerifyEmailPinRequest): ApiResponse<*>

    suspend fun requestResetPassword(dt: RequestResetPasswordRequest): ApiResponse<*>

    suspend fun resetPassword(resetPasswordRequest: ResetPasswordRequest): ApiResponse<*>

    suspend fun updatePassword(request: UpdatePasswordRequest): ApiResponse<*>

    suspend fun deleteAccount(request: DeleteAccountRequest): ApiResponse<*>

    suspend fun requestDeleteAccount(requestAccountDeletionRequest: RequestAccountDeletionRequest): ApiResponse<*>

    /**
     * Returns a LoginResult, holding token type, expiry and access and refresh tokens, directly
     * rather than wrapped in ApiResponse.
     */
    suspend fun login(emailPasswordLoginRequest: EmailPasswordLoginRequest): LoginResult

    /**
     * The same token fields as login, but wrapped in ApiResponse as LoginApiResponseData.
     */
    suspend fun thirdPartyLogin(request: ThirdPartyLoginRequest): ApiResponse<LoginApiResponseData>

    /**
     * GenericApiResponse is an ApiResponse<Any>, so the answer carries no typed data.
     */
    suspend fun logout(logoutRequest: LogoutRequest): GenericApiResponse

    /**
     * Takes the refresh token as a raw String; the answer holds the new tokens in
     * AccessTokenResponse.
     */
    suspend fun refreshAccessToken(refreshToken: String): ApiResponse<AccessTokenResponse>

    suspend fun reportLocation(location: Location): GenericApiResponse

    suspend fun applyReferralCode(referralCode: ApplyReferralCodeRequest): ApplyReferralCodeApiResponse

    /**
     * The month is picked by year and month numbers; isUserLoggedIn is passed as a Long, not a
     * Boolean, and userToken may be null.
     */
    suspend fun getUserAccountNoteAndBirthday(
        year: Long,
        month: Long,
        userToken: String?,
        isUserLoggedIn: Long,
    ): ApiResponse<GetUserAccountNoteAndBirthdayApiResponseData>

    /**
     * The answer names the eventDate, and its notes field may be null.
     */
    suspend fun loadUserNote(eventDate: String, userToken: String?): ApiResponse<LoadUserNoteApiResponseData>

    /**
     * Sends one note payload and one birthday payload with an account id, and a timeout in
     * milliseconds for the call.
     */
    suspend fun setUserAccountNoteAndBirthday(
        noteData: SetUserAccountNoteApiRequestData,
        birthdayData: SetBirthdayApiRequestData,
        accountId: String,
        timeOutInMillis: Long
    ): ApiResponse<SetUserAccountNoteAndBirthdayApiResponseData>

    /**
     * Takes the same payload types and timeout as setUserAccountNoteAndBirthday and returns the
     * same answer type.
     */
    suspend fun setBulkUserAccountNoteAndBirthday(
        jotter: SetUserAccountNoteApiRequestData,
        birthday: SetBirthdayApiRequestData,
        accountKey: String,
        timeoutInMillis: Long,
    ): ApiResponse<SetUserAccountNoteAndBirthdayApiResponseData>

    /**
     * The answer holds a version and a download address, and either may be null.
     */
    suspend fun fetchCalendarData(activityId: Int, token: String?): ApiResponse<CalendarDataResponse>

    suspend fun isConnectedToInternet(): Boolean

    /**
     * Not suspend, so it can be called outside a coroutine.
     */
    fun getApiHeader(): ApiHeader

    fun getRequestBody(): ApiRequestBody
}
