package app.data

/** A request for one page of a list: the page size and the key of the last item already loaded. */
data class PagingRequest(val pageSize: Int, val lastKey: String? = null)
