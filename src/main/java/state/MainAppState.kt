package state

import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.navigation.NavHostController
import com.velrobex.auth.YunoUser
import kotlinx.coroutines.CoroutineScope

/** What the main navigation host's screens share: its controller, scope, window size class and signed-in user. */
class MainAppState(
    val navController: NavHostController,
    val coroutineScope: CoroutineScope,
    val windowSizeClass: WindowSizeClass,
    val user: YunoUser?,
)
