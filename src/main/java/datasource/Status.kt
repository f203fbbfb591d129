package datasource

/** The load status of a [Resource]. */
enum class Status { SUCCESS, ERROR, LOADING }
