/*
 * Fetches the solar term strings for one year from a Firebase Realtime Database REST path and
 * parses the JSON array with Gson. The OkHttp call uses execute(), so it blocks the calling thread
 * until the reply arrives.
 */
package app.download

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velrobex.thailandcalendar.chinese.R
import logging.AppLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class SolarTermsApi(
    private val context: Context
) : SolarTermsSource {

    @Throws(IOException::class)
    override fun fetchSolarTerms(year: Int, accessToken: String): List<String> {
        // The year is nested by century, then decade, then year, so 2024 gives the path segments
        // 20xx, 202x and 2024.
        val param0 = (year / 100).toString() + "xx"
        val param1 = (year / 10).toString() + "x"
        val param2 = year.toString()
        val url = context.getString(R.string.firebase_db_url) +
                "/" +
                context.getString(R.string.solarterms_node) +
                "/" +
                param0 + "/" +
                param1 + "/" +
                param2 + "/" +
                context.getString(R.string.solarterms_value_node) + ".json?access_token=" + accessToken
        // The access token is kept out of the log
        AppLogger.log("SolarTerms URL: " + url.substringBefore("?access_token="))
        val reply: Response = OkHttpClient().newCall(
            Request.Builder()
                .url(url)
                .build()
        ).execute()
        // A non-2xx reply is closed before the throw so that its connection is released, and its
        // status code can still be read after close.
        if (!reply.isSuccessful) {
            reply.close()
            throw IOException("SolarTerms request failed: " + reply.code)
        }
        return (reply.body!!.string())
            .run {
                // A body that starts with null or is empty gives an empty list, and so does a null
                // result from Gson. string() has already read and closed the body.
                if (startsWith("null") || TextUtils.isEmpty(this)) {
                    listOf()
                } else {
                    Gson().fromJson<List<String>?>(
                        this,
                        object : TypeToken<List<String>?>() {}.type
                    ) ?: arrayListOf()
                }
            }
    }
}
