package tabs

/** A destination of the main screen's tab host, named by its route. */
data class TabDestination(val route: String)
