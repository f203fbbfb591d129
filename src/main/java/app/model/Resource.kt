package app.model

/** A value paired with its display text (e.g. a discovery category and its title). */
data class Resource<A, B>(val first: A, val second: B)
