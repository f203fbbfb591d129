package state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** App-wide state the screens observe: whether a change of the user's subscription is to be shown. */
class AppState {
    var shouldShowSubscriptionStateChange by mutableStateOf(false)
}
