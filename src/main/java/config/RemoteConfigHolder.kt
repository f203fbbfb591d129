package config

import app.configprovider.RemoteConfigProvider
import app.remoteconfig.RemoteConfigSource

/** The app's Remote Config source, made on first use; null while Firebase is not initialised. */
object RemoteConfigHolder {
    private var source: RemoteConfigProvider? = null

    @JvmStatic
    val remoteConfig: RemoteConfigProvider?
        @Synchronized get() {
            if (source == null) {
                source = try {
                    RemoteConfigSource()
                } catch (e: IllegalStateException) {
                    null
                }
            }
            return source
        }
}
