package app.remoteconfig

import ac.n_2
import ac.s_2

import android.content.Context
import android.content.res.Resources

import app.configprovider.ConfigValueListener
import app.configprovider.RemoteConfigProvider

import cg.w_2

import com.velrobex.remoteconfig.RemoteConfigException
import com.velrobex.thailandcalendar.chinese.R

import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

import kotlin.coroutines.suspendCoroutine

import li.k_2

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

import tu.x_2

class RemoteConfigSource : RemoteConfigProvider {
    val developerMode: Boolean = false

    lateinit var mFirebaseRemoteConfig: li.e_2

    init {
        mFirebaseRemoteConfig =
            qf.e_2
                .e()
                .c(k_2::class.java)
                .a("firebase")
        val settingsBuilder = li.f_2.a_2()
        settingsBuilder.b(1200L)
        settingsBuilder.a(5L)
        val settings = li.f_2(settingsBuilder)
        val executor: Executor = mFirebaseRemoteConfig.c
        ae.k_2.c(li.d_2(mFirebaseRemoteConfig, settings), executor)
        setDefaultsFromResource(mFirebaseRemoteConfig.a)
    }

    /**
     * Suspends until the callback resumes the continuation. suspendCoroutine throws
     * IllegalStateException if it is resumed more than once.
     */
    override suspend fun getValue(key: String): Any =
        suspendCoroutine { continuation ->
            val resumeState = x_2()
            fetchValue(key, ValueResumeCallback(resumeState, continuation))
        }

    override fun fetchValue(
        key: String,
        callback: ConfigValueListener.Callback,
    ) {
        val onSuccess = FetchValueSuccess(callback, this, key)
        val failure = FetchValueFailure(callback, this, key)
        // The same failure handler goes both to the result listener and to d, so either failure
        // path reaches FetchValueFailure.
        mFirebaseRemoteConfig
            .b()
            .b(FetchResultListener(onSuccess, failure))
            .d(failure)
    }

    override suspend fun fetchConfig(): Any =
        suspendCoroutine { continuation ->
            val resumeState = x_2()
            val config = ConfigResumeCallback(resumeState, continuation)
            val onSuccess = FetchConfigSuccess(config, this)
            val failure = FetchConfigFailure(config, this)
            mFirebaseRemoteConfig
                .b()
                .b(FetchResultListener(onSuccess, failure))
                .d(failure)
        }

    @Throws(RemoteConfigException::class)
    override fun getDataVersion(): String {
        // developerMode is a constant false, so 1200 is always passed here. It is the same value
        // given to settingsBuilder.b in init.
        val cacheExpiration = if (developerMode) 0L else 1200L
        val task =
            mFirebaseRemoteConfig.g
                .a(cacheExpiration)
                .r(w_2.INSTANCE, n_2())
        // Both failures of the task are rethrown as RemoteConfigException, keeping the message and
        // cause, so callers handle one exception type.
        try {
            ae.k_2.a(task)
        } catch (e: ExecutionException) {
            throw RemoteConfigException(e.message, e.cause)
        } catch (e: InterruptedException) {
            throw RemoteConfigException(e.message, e.cause)
        }
        mFirebaseRemoteConfig.a()
        // Read only after the task above has completed and mFirebaseRemoteConfig.a() has run.
        return mFirebaseRemoteConfig.e("discover_data_version")
    }

    /**
     * Reads remote_config_defaults as entry elements holding key and value children. An entry
     * missing either one is skipped, and a later duplicate key overwrites an earlier one. A parse
     * or IO error keeps the pairs read so far, and null resources give an empty map.
     */
    private fun setDefaultsFromResource(context: Context) {
        val defaultMap = HashMap<String, String>()
        try {
            val resources: Resources? = context.resources
            if (resources != null) {
                val xmlParser: XmlPullParser = resources.getXml(R.xml.remote_config_defaults)
                var eventType = xmlParser.eventType
                var tag: String? = null
                var key: String? = null
                var value: String? = null
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_TAG -> tag = xmlParser.name
                        XmlPullParser.END_TAG -> {
                            if (xmlParser.name == "entry") {
                                if (key != null && value != null) {
                                    defaultMap[key] = value
                                }
                                // Cleared per entry so a missing key or value cannot reuse the
                                // previous entry's text.
                                key = null
                                value = null
                            }
                            // Cleared at every end tag so whitespace text between elements is not
                            // taken as a key or value.
                            tag = null
                        }
                        XmlPullParser.TEXT ->
                            when (tag) {
                                "key" -> key = xmlParser.text
                                "value" -> value = xmlParser.text
                                else -> {
                                    // Do Nothing
                                }
                            }
                    }
                    eventType = xmlParser.next()
                }
            }
        } catch (e: XmlPullParserException) {
            // Do Nothing
        } catch (e: IOException) {
            // Do Nothing
        }

        val result =
            try {
                // If the map cannot become JSON, no defaults are applied and the method returns
                // early.
                mi.e_2(JSONObject(defaultMap as Map<*, *>), mi.e_2.g, JSONArray(), JSONObject(), 0L)
            } catch (e: JSONException) {
                ae.k_2.e(null)
                return
            }
        mFirebaseRemoteConfig.f
            .c(result)
            .r(w_2.INSTANCE, s_2(4))
    }

    companion object
}
