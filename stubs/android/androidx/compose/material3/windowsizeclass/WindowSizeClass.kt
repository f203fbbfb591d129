// Stand-in for androidx.compose.material3:material3-window-size-class (not served here): only the members the app calls.
package androidx.compose.material3.windowsizeclass

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Marks the window size class API as experimental, as the library does. */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalMaterial3WindowSizeClassApi

/** Width class of a window: Compact below 600 dp, Medium below 840 dp, else Expanded. */
@JvmInline
value class WindowWidthSizeClass private constructor(private val value: Int) {
    companion object {
        val Compact = WindowWidthSizeClass(0)
        val Medium = WindowWidthSizeClass(1)
        val Expanded = WindowWidthSizeClass(2)

        internal fun fromWidth(width: Dp): WindowWidthSizeClass = when {
            width < 600.dp -> Compact
            width < 840.dp -> Medium
            else -> Expanded
        }
    }

    override fun toString() = "WindowWidthSizeClass." + when (this) {
        Compact -> "Compact"
        Medium -> "Medium"
        else -> "Expanded"
    }
}

/** Height class of a window: Compact below 480 dp, Medium below 900 dp, else Expanded. */
@JvmInline
value class WindowHeightSizeClass private constructor(private val value: Int) {
    companion object {
        val Compact = WindowHeightSizeClass(0)
        val Medium = WindowHeightSizeClass(1)
        val Expanded = WindowHeightSizeClass(2)

        internal fun fromHeight(height: Dp): WindowHeightSizeClass = when {
            height < 480.dp -> Compact
            height < 900.dp -> Medium
            else -> Expanded
        }
    }

    override fun toString() = "WindowHeightSizeClass." + when (this) {
        Compact -> "Compact"
        Medium -> "Medium"
        else -> "Expanded"
    }
}

/** The width and height classes of a window. */
class WindowSizeClass internal constructor(
    val widthSizeClass: WindowWidthSizeClass,
    val heightSizeClass: WindowHeightSizeClass,
) {
    override fun equals(other: Any?) = other is WindowSizeClass &&
        widthSizeClass == other.widthSizeClass && heightSizeClass == other.heightSizeClass

    override fun hashCode() = 31 * widthSizeClass.hashCode() + heightSizeClass.hashCode()

    override fun toString() = "WindowSizeClass($widthSizeClass, $heightSizeClass)"

    companion object {
        /** The classes of a window of [width] by [height]. */
        internal fun calculateFromSize(width: Dp, height: Dp) =
            WindowSizeClass(WindowWidthSizeClass.fromWidth(width), WindowHeightSizeClass.fromHeight(height))
    }
}

/** The size classes of [activity]'s window, recomputed when the configuration changes. */
@ExperimentalMaterial3WindowSizeClassApi
@Composable
fun calculateWindowSizeClass(activity: Activity): WindowSizeClass {
    val configuration = LocalConfiguration.current
    val metrics = activity.resources.displayMetrics
    val width = if (configuration.screenWidthDp > 0) configuration.screenWidthDp.dp else (metrics.widthPixels / metrics.density).dp
    val height = if (configuration.screenHeightDp > 0) configuration.screenHeightDp.dp else (metrics.heightPixels / metrics.density).dp
    return WindowSizeClass.calculateFromSize(width, height)
}
