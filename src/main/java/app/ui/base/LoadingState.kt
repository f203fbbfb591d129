package app.ui.base

/** Counts the loads a screen has running and remembers whether its data has been loaded. */
open class LoadingState {

    private var runningLoads = 0

    val isLoading: Boolean
        get() = runningLoads > 0

    var isLoaded: Boolean = false

    /**
     * true starts one more load, false ends one; the count never drops below zero.
     */
    fun update(shouldIncrement: Boolean) {
        runningLoads = if (shouldIncrement) runningLoads + 1 else maxOf(0, runningLoads - 1)
    }
}
