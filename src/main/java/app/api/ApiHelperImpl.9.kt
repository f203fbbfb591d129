package app.api

import com.velrobex.yunocalendar.revamp.data.remote.model.ApiEndpointHelper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.NetworkConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.ServerConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.VerifyEmailPinRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetBirthdayApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetBulkUserAccountNotesAndBirthdayRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteAndBirthdayApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteApiRequestData
import io.ktor.client.features.timeout
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import kotlinx.serialization.json.JsonPrimitive

class ApiHelperImpl constructor(
    val mApiHeader: ApiHeader,
    val apiEndpointHelper: ApiEndpointHelper,
    val apiHeader: ApiHeader,
    val apiRequestBody: ApiRequestBody,
): BaseApiHelperImpl(),
    ApiHelper {

    override suspend fun verifyEmailPin(verifyEmailPinRequest: VerifyEmailPinRequest): ApiResponse<*> = withContext(Dispatchers.IO) {
        if (!isConnectedToInternet()) {
            throw NetworkConnectionException()
        }
        verifyEmailPinRequest.specialToken = computeDateHash()
        val path = apiEndpointHelper.getApiEndpoint(
            "api",
            "pin/verify"
        )
        val response: ApiResponse<*> = getHttpClient().post {
            url(path)
            contentType(ContentType.Application.Json)
            body = verifyEmailPinRequest
        }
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
                    uuid = apiRequestBody.requiredRequestBody.uuid,
                    token = mApiHeader.token,
                    accountKey = accountKey
                )

                val path = apiEndpointHelper.getApiEndpoint(
                    "api",
                    "note-birthday/add/bulk"
                )
                val response: ApiResponse<SetUserAccountNoteAndBirthdayApiResponseData> =
                    getHttpClient().submitFormWithBinaryData(
                        url = path,
                        formData = formData {
                            val jsonFields = bulkSetJotterAndBirthdayRequest.toJsonObject()
                            for (jsonField in jsonFields) {
                                append(jsonField.key, (jsonField.value as JsonPrimitive).content)
                            }
                            jotter.toJsonObject().forEach { (key, jsonElement) ->
                                append(key, jsonElement.toString())
                            }
                            birthday.toJsonObject().forEach { (key, jsonElement) ->
                                append(key, jsonElement.toString())
                            }
                        }
                    ) {
                        timeout {
                            requestTimeoutMillis = timeoutInMillis
                        }
                    }
                throwIfError(response)
                return@withTimeout response
            }
        } catch (e: TimeoutCancellationException) {
            e.printStackTrace()
            throw ServerConnectionException()
        }

    }

    companion object {

        @JvmStatic
        fun computeDateHash(): String {
            val currentYear = Clock.System.todayIn(TimeZone.currentSystemDefault()).year
            var yearDigitSum = 0
            var yearHolder = currentYear
            while (yearHolder != 0) {
                yearDigitSum += yearHolder % 10
                yearHolder /= 10
            }
            return (yearDigitSum * 89).toString()
        }
    }
}
