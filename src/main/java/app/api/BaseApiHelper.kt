/*
 * Base for the API helper. It holds the context and a lazily built Ktor client, and adds shared
 * helpers: reading an answer as text with an error check on JSON objects, unwrapping ApiResponse
 * data or throwing MyApiException, computing a SHA-256 date hash, and storing or clearing the
 * access and refresh tokens. Error detection comes from ApiResponseChecker, which it extends.
 */
package app.api

import android.content.Context
import android.text.TextUtils
import app.prefs.PreferenceGateKeeper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.ApiError
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.MyApiException
import io.ktor.client.HttpClient
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Base of the API helper: context, Ktor client, connectivity and error checks, tokens and the date hash. */
abstract class BaseApiHelper(
  val context: Context,
  private val httpClientHolder: Lazy<HttpClient>
) : ApiResponseChecker(context) {

  /**
   * The client is built on first use and then reused.
   */
  fun getHttpClient() = httpClientHolder.value

  /**
   * Subclasses say how connectivity is checked.
   */
  abstract suspend fun isConnectedToInternet(): Boolean

  /** Reads the answer as text; a JSON object answer goes through throwIfError first. */
  suspend fun HttpResponse.checkApiResponseAndGetText(): String {
    // The body is read only once here, and the same text is both checked and returned.
    val text = bodyAsText()
    // Only answers that start with "{" after leading whitespace are checked; arrays and plain text
    // are returned unchecked.
    if (text.trimStart().startsWith("{")) {
      val apiResponse = try {
        Gson().fromJson(text, ApiResponse::class.java)
      } catch (e: JsonSyntaxException) {
        // Malformed JSON is not an error here: the check is skipped and the raw text is returned.
        null
      }
      if (apiResponse != null) throwIfError(apiResponse)
    }
    return text
  }

  // SHA-256 hex of the UTC time shifted back by 3 days, 3 hours and 3 minutes,
  // followed by the current UTC time, both formatted without spaces.
  fun computeDateHash(): String {

    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    val hourStr = Date(calendar.timeInMillis)
    calendar.add(Calendar.DAY_OF_YEAR, -3)
    calendar.add(Calendar.HOUR_OF_DAY, -3)
    calendar.add(Calendar.MINUTE, -3)
    val minStr = Date(calendar.timeInMillis)
    // Fields such as M, H and d are not zero-padded, so once spaces are removed the length of the
    // joined string changes with the date.
    val dateFormat = SimpleDateFormat("HH M mm MM H dd hh yy d", Locale.US)
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    val hourUTC = dateFormat.format(hourStr)
    val minUTC = dateFormat.format(minStr)
    val hourHash = hourUTC.replace(" ", "")

    val minHash = minUTC.replace(" ", "")
    // The shifted time comes first and the current time second; this order is part of the hash.
    val hash = minHash + hourHash

    var finalHash = ""
    try {
      val bytes = hash.toByteArray()
      val md = MessageDigest.getInstance("SHA-256")
      md.update(bytes)
      val digest = md.digest()
      val hexString = java.lang.StringBuilder()
      for (aMessageDigest in digest) {
        // Masking with 0xFF turns a signed byte into 0 to 255, and the loop pads to two digits, so
        // 0x0A becomes "0a" and the result is 64 lowercase hex characters.
        var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
        while (h.length < 2) h = "0$h"
        hexString.append(h)
      }
      finalHash = hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
      // If SHA-256 is unavailable, the trace is printed and the empty starting value is returned.
      e.printStackTrace()
    }

    return finalHash
  }

  @Throws(MyApiException::class)
  fun unwrapData(apiResponse: ApiResponse<*>): Any? {
    // Data is returned only when there is no error and data is present.
    if (!apiResponse.hasError() && apiResponse.hasData()) {
      return apiResponse.data
    }else{
      if(!apiResponse.hasError()){
        // With no error but no data, the exception carries an ApiError built from an empty string.
        val apiError=ApiError("")
        throw MyApiException(apiError)
      }else{
        val apiError=ApiError(apiResponse.errorCode,apiResponse.errorType,apiResponse.message)
        throw MyApiException(apiError)
      }
    }

  }

  fun saveAccessKey(context: Context, access_key: String) {
    // Newlines are removed first, so a token made only of newlines counts as empty.
    val formatted = access_key.replace("\n", "")
    if (!TextUtils.isEmpty(formatted)) {
      PreferenceGateKeeper.save(context, "gp3x8sa9p", formatted)
    } else {
      // An empty token removes the stored key from the preferences named after the package; commit
      // writes synchronously.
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
