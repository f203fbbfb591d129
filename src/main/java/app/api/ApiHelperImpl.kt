package app.api

import android.content.Context
import android.text.TextUtils
import app.prefs.PreferenceGateKeeper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiEndpointHelper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.NetworkConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.ApiError
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.MyApiException
import com.velrobex.yunocalendar.revamp.data.remote.model.register.RegisterRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.settings.StoreAccountSettingsRequest
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import `j$`.util.DesugarTimeZone
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApiHelperImpl(
  context: Context,
  mApiHeader: ApiHeader,
  mApiRequestBody: ApiRequestBody,
  apiEndpointHelper: ApiEndpointHelper
) : ApiResponseChecker(context), ApiHelper {

  private val apiHeader: ApiHeader = mApiHeader
  private val defaultHeader: ApiHeader = mApiHeader
  private val requestBody: ApiRequestBody = mApiRequestBody
  private val endpointHelper: ApiEndpointHelper = apiEndpointHelper
  private val httpClient by lazy { HttpClientInitializer() }
  private val httpClientHolder by lazy { HttpClientHolderInitializer() }

  private val request by lazy { RequestInitializer() }
  private val response by lazy { ResponseInitializer() }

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
    val apiResponse: ApiResponse<*> = getHttpClient().post<ApiResponse<*>>(apiEndpoint) {
      contentType(ContentType.Application.Json)
      body = request
    }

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
    val apiResponse: ApiResponse<*> = getHttpClient().post<ApiResponse<*>>(apiEndpoint) {
      contentType(ContentType.Application.Json)
      header(HttpHeaders.Authorization, apiHeader.authorization)
      body = request
    }

    throwIfError(apiResponse)
    apiResponse
  }

  companion object {
    // SHA-256 hex of the UTC time shifted back by 3 days, 3 hours and 3 minutes,
    // followed by the current UTC time, both formatted without spaces.
    fun computeDateHash(): String {

      val calendar = Calendar.getInstance(DesugarTimeZone.getTimeZone("UTC"))
      val hourStr = Date(calendar.timeInMillis)
      calendar.add(Calendar.DAY_OF_YEAR, -3)
      calendar.add(Calendar.HOUR_OF_DAY, -3)
      calendar.add(Calendar.MINUTE, -3)
      val minStr = Date(calendar.timeInMillis)
      val dateFormat = SimpleDateFormat("HH M mm MM H dd hh yy d")
      dateFormat.timeZone = DesugarTimeZone.getTimeZone("UTC")
      val hourUTC = dateFormat.format(hourStr)
      val minUTC = dateFormat.format(minStr)
      val hourHash = hourUTC.replace(" ", "")

      val minHash = minUTC.replace(" ", "")
      val hash = minHash + hourHash

      var finalHash = ""
      try {
        val bytes = hash.toByteArray()
        val md = MessageDigest.getInstance("SHA-256")
        md.update(bytes)
        val digest = md.digest()
        val hexString = java.lang.StringBuilder()
        for (aMessageDigest in digest) {
          var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
          while (h.length < 2) h = "0$h"
          hexString.append(h)
        }
        finalHash = hexString.toString()
      } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
      }

      return finalHash
    }

    @Throws(MyApiException::class)
    fun unwrapData(apiResponse: ApiResponse<*>): Any? {
      if (!apiResponse.hasError() && apiResponse.hasData()) {
        return apiResponse.data
      }else{
        if(!apiResponse.hasError()){
          val apiError=ApiError("")
          throw MyApiException(apiError)
        }else{
          val apiError=ApiError(apiResponse.errorCode,apiResponse.errorType,apiResponse.message)
          throw MyApiException(apiError)
        }
      }

    }

    fun saveAccessKey(context: Context, access_key: String) {
      val formatted = access_key.replace("\n", "")
      if (!TextUtils.isEmpty(formatted)) {
        PreferenceGateKeeper.save(context, "gp3x8sa9p", formatted)
      } else {
        context.getSharedPreferences(
          context.packageName,
          Context.MODE_PRIVATE
        ).edit().remove("gp3x8sa9p").commit()
      }
    }

    fun saveRefreshKey(context: Context, refresh_key: String) {
      val formatted = refresh_key.replace("\n", "")
      if (!TextUtils.isEmpty(formatted)) {
        PreferenceGateKeeper.save(context, "qSOc730ALx", formatted)
      } else {
        context.getSharedPreferences(
          context.packageName,
          Context.MODE_PRIVATE
        ).edit().remove("qSOc730ALx").commit()
      }
    }
  }
}
