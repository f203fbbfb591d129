/*
 * JUnit rule: before() starts the server replacement and gives the active network the internet
 * capability through Robolectric's shadows, and after() stops the server, which ExternalResource
 * runs even when the test fails.
 */
package backend

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The server replacement at the address the resources name (127.0.0.1:8080) around each test, with the device online. */
class OnlineServer : ExternalResource() {

    /**
     * Set by before(); reading it earlier throws, since it is lateinit.
     */
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer.start("127.0.0.1", 8080)
        val context = ApplicationProvider.getApplicationContext<Context>()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    override fun after() {
        server.stop()
    }
}
