package app.api

import com.velrobex.yunocalendar.revamp.data.remote.model.ApiEndpointHelper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.NetworkConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.ServerConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetBirthdayApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteAndBirthdayApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNotesAndBirthdayRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.password.ResetPasswordRequest
import io.ktor.client.features.timeout
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class ApiHelperImpl(
    private val mApiHeader: ApiHeader,
    private val endpointHelper: ApiEndpointHelper,
    private val defaultHeader: ApiHeader,
    private val apiRequestBody: ApiRequestBody,
): ApiHelper, ApiResponseChecker() {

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
        return@withContext getHttpClient().post<ApiResponse<*>>(apiEndpoint) {
            contentType(ContentType.Application.Json)
            body = resetPasswordRequest
        }.apply { throwIfError(this) }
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
                    uuid = apiRequestBody.requiredRequestBody.uuid,
                    token = mApiHeader.token,
                    accountId = accountId,
                    noteData = noteData,
                    birthdayData = birthdayData
                )
                val apiEndpoint = endpointHelper.getApiEndpoint("api", "note-birthday/add")
                getHttpClient().post<ApiResponse<SetUserAccountNoteAndBirthdayApiResponseData>>(apiEndpoint) {
                    contentType(ContentType.Application.Json)
                    body = request

                    // The same limit is set on the HTTP request itself, so it is bounded even
                    // apart from the coroutine timeout.
                    timeout { requestTimeoutMillis = timeOutInMillis }
                }.apply { throwIfError(this) }
            }
        } catch (e: TimeoutCancellationException) {
            e.printStackTrace()
            // The original timeout exception is not attached, so callers only see a
            // server-connection failure.
            throw ServerConnectionException()
        }
    }

    companion object

}
