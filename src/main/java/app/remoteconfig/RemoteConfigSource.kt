/*
 * Serves app configuration through Firebase Remote Config. Construction sets a 1200-second minimum
 * fetch interval and a 5-second fetch timeout, and loads in-app defaults from the
 * remote_config_defaults XML resource. getValue and fetchConfig turn the callback-based
 * fetchAndActivate into suspending calls by passing the continuation to a callback. fetchValue
 * hands the caller's callback to the success and failure handlers. getDataVersion instead blocks
 * until fetch and activate finish, then reads one string key. Construction needs an initialised
 * default FirebaseApp, because both the instance and the context for the defaults come from it.
 */
package app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser

import app.configprovider.ConfigValueListener
import app.configprovider.RemoteConfigProvider

import com.google.android.gms.tasks.Tasks

import com.velrobex.remoteconfig.RemoteConfigException
import com.velrobex.thailandcalendar.chinese.R

import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

import kotlin.coroutines.suspendCoroutine

import com.google.firebase.FirebaseApp

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

import java.util.concurrent.atomic.AtomicBoolean

class RemoteConfigSource : RemoteConfigProvider {
    val developerMode: Boolean = false

    lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig

    init {
        mFirebaseRemoteConfig =
            FirebaseRemoteConfig
                .getInstance()
        val settingsBuilder = FirebaseRemoteConfigSettings.Builder()
        settingsBuilder.setMinimumFetchIntervalInSeconds(1200L)
        settingsBuilder.setFetchTimeoutInSeconds(5L)
        val settings = settingsBuilder.build()
        // The settings task is not awaited, so construction goes on while the settings are
        // applied.
        mFirebaseRemoteConfig.setConfigSettingsAsync(settings)
        setDefaultsFromResource(FirebaseApp.getInstance().applicationContext)
    }

    override suspend fun getValue(key: String): Any =
        suspendCoroutine { continuation ->
            val resumeState = AtomicBoolean()
            // Each call gets a fresh AtomicBoolean, which goes to ValueResumeCallback together
            // with the continuation that ValueResumeCallback later resumes.
            fetchValue(key, ValueResumeCallback(resumeState, continuation))
        }

    override fun fetchValue(
        key: String,
        callback: ConfigValueListener.Callback,
    ) {
        // Every call starts its own fetchAndActivate. Within the minimum fetch interval, Firebase
        // serves cached values instead of calling the network.
        val onSuccess = FetchValueSuccess(callback, this, key)
        val failure = FetchValueFailure(callback, this, key)
        // The same failure handler goes both to the result listener and to addOnFailureListener, so either failure
        // path reaches FetchValueFailure.
        mFirebaseRemoteConfig
            .fetchAndActivate()
            .addOnCompleteListener(FetchResultListener(onSuccess, failure))
            .addOnFailureListener(failure)
    }

    override suspend fun fetchConfig(): Any =
        suspendCoroutine { continuation ->
            val resumeState = AtomicBoolean()
            // The same steps as fetchValue, but the handlers resume this coroutine through
            // ConfigResumeCallback instead of a caller's callback.
            val config = ConfigResumeCallback(resumeState, continuation)
            val onSuccess = FetchConfigSuccess(config, this)
            val failure = FetchConfigFailure(config, this)
            mFirebaseRemoteConfig
                .fetchAndActivate()
                .addOnCompleteListener(FetchResultListener(onSuccess, failure))
                .addOnFailureListener(failure)
        }

    @Throws(RemoteConfigException::class)
    override fun getDataVersion(): String {
        // developerMode is a constant false, so 1200 is always passed here. It is the same value
        // given to setMinimumFetchIntervalInSeconds in init.
        val cacheExpiration = if (developerMode) 0L else 1200L
        val task =
            mFirebaseRemoteConfig
                .fetch(cacheExpiration)
        try {
            // Tasks.await blocks the calling thread, and on the main thread it throws
            // IllegalStateException, so this method must run on a background thread. A failed
            // fetch or activate reaches the code as an ExecutionException. That exception and an
            // interrupt both become RemoteConfigException.
            Tasks.await(task)
            Tasks.await(mFirebaseRemoteConfig.activate())
        } catch (e: ExecutionException) {
            throw RemoteConfigException(e.message, e.cause)
        } catch (e: InterruptedException) {
            throw RemoteConfigException(e.message, e.cause)
        }
        // Read only after the task above has completed and mFirebaseRemoteConfig.activate() has run.
        return mFirebaseRemoteConfig.getString("discover_data_version")
    }

    private fun setDefaultsFromResource(context: Context) {
        // The resource is read as a list of entry elements, each with key and value children. An
        // entry that lacks either one is skipped, and a repeated key keeps its last value.
        val defaultMap = HashMap<String, String>()
        try {
            val resources: Resources? = context.resources
            if (resources != null) {
                val xmlParser: XmlResourceParser = resources.getXml(R.xml.remote_config_defaults)
                try {
                var eventType = xmlParser.eventType
                var tag: String? = null
                var key: String? = null
                var value: String? = null
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        // The tag name is kept so that only text inside key or value elements is
                        // recorded; whitespace between elements is ignored because every end tag
                        // clears the name.
                        XmlPullParser.START_TAG -> tag = xmlParser.name
                        XmlPullParser.END_TAG -> {
                            if (xmlParser.name == "entry") {
                                if (key != null && value != null) {
                                    defaultMap[key] = value
                                }
                                // Both fields are cleared at each entry's end so that a
                                // half-filled entry cannot lend its key or value to the next one.
                                key = null
                                value = null
                            }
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
                } finally {
                    // The parser is closed even when parsing throws.
                    xmlParser.close()
                }
            }
        } catch (e: XmlPullParserException) {
            // Do Nothing
        } catch (e: IOException) {
            // Do Nothing
        }

        val result =
            try {
                // When building a JSONObject from the map throws JSONException, the method returns
                // without setting any defaults.
                JSONObject(defaultMap as Map<*, *>)
            } catch (e: JSONException) {
                Tasks.forResult(null)
                return
            }
        // The defaults task is not awaited, so a fetch that starts right after construction may
        // run before the defaults are in place.
        mFirebaseRemoteConfig
            .setDefaultsAsync(defaultMap as Map<String, Any>)
    }

    companion object
}
