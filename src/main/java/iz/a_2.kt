package iz

import logging.AppLogger

/** Short-named logger: [a] logs a debug message, [b] an error message, `b.b(t)` a caught throwable. */
object a_2 {
    val b: Throwables = Throwables

    fun a(message: String) {
        AppLogger.d(message)
    }

    fun b(message: String) {
        AppLogger.e(message)
    }

    /** Logs caught throwables. */
    object Throwables {
        fun b(throwable: Throwable) {
            AppLogger.e(throwable)
        }
    }
}
