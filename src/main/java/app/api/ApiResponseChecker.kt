/*
 * Turns an API response that reports an error into a MyClientRequestException, and returns quietly
 * otherwise. The title and message of the exception come from whichever of message and errorType
 * are non-empty, and the context's error_title string fills the gaps.
 */
package app.api

import android.content.Context
import android.text.TextUtils
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse

open class ApiResponseChecker(private val context: Context) {

    @Throws(MyClientRequestException::class)
    fun throwIfError(apiResponse: ApiResponse<*>) {
        if (apiResponse.hasError()) {
            // When there is a message, errorType becomes the title if it is present. When there is
            // only an errorType, it moves into the message slot. Example: code 404 with neither
            // gives the title error_title plus ": 404" and an empty message.
            if (!TextUtils.isEmpty(apiResponse.message)) {
                if (!TextUtils.isEmpty(apiResponse.errorType)) {
                    throw MyClientRequestException(apiResponse.errorCode, apiResponse.errorType, apiResponse.message)
                } else {
                    throw MyClientRequestException(apiResponse.errorCode, context.getString(R.string.error_title), apiResponse.message)
                }
            } else if (!TextUtils.isEmpty(apiResponse.errorType)) {
                throw MyClientRequestException(apiResponse.errorCode, context.getString(R.string.error_title) + ": " + apiResponse.errorCode, apiResponse.errorType)
            } else {
                throw MyClientRequestException(apiResponse.errorCode, context.getString(R.string.error_title) + ": " + apiResponse.errorCode, "")
            }
        }
    }
}
