package remoteconfig

/** Holds the app's remote-config reader once start-up has created it (null before). */
object RemoteConfigUtil {
    @JvmStatic
    var crashlytics: RemoteConfigReader? = null
}
