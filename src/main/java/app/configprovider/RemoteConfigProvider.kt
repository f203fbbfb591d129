package app.configprovider

import com.velrobex.remoteconfig.RemoteConfigException

/** Reads Remote Config values: one key after a fetch, the whole config, or the discover-data version. */
interface RemoteConfigProvider {
    suspend fun getValue(key: String): Any

    fun fetchValue(key: String, callback: ConfigValueListener.Callback)

    suspend fun fetchConfig(): Any

    @Throws(RemoteConfigException::class)
    fun getDataVersion(): String
}
