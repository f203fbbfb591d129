/*
 * Reports whether the active network offers internet. When the options ask for it, the network
 * must also be validated.
 */
package app.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.probe.ConnectivityCheckOptions

/** Tells whether the device has a network with internet access. */
class InternetChecker(context: Context) {

    /**
     * The application context is used, so the checker does not hold on to an activity.
     */
    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun check(options: ConnectivityCheckOptions): Boolean {
        // No active network, or no capabilities for it, gives false.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return false
        // Example: an unvalidated network with internet passes only when requireValidated is
        // false.
        return !options.requireValidated ||
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}
