package state

import android.os.Bundle
import android.util.Log
import androidx.navigation.NavController
import androidx.navigation.NavDestination

/** Logs each destination the main navigation host moves to. */
object MainDestinationListener : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        Log.d("MainNavigation", "Destination: ${destination.route}")
    }
}
