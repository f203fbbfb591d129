package app.data

import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified

/** Orders search results by start time, then by title. */
class DiscoverySimplifiedComparator : Comparator<DiscoverySimplified> {
    override fun compare(o1: DiscoverySimplified, o2: DiscoverySimplified): Int =
        compareBy<DiscoverySimplified>({ it.startDate }, { it.title }).compare(o1, o2)
}

/** Orders showing discoveries by the time they started being displayed, then by start and end time. */
class DiscoveryOrderComparator : Comparator<DiscoverySimplified> {
    override fun compare(o1: DiscoverySimplified, o2: DiscoverySimplified): Int =
        compareBy<DiscoverySimplified>({ it.displayStartDate }, { it.startDate }, { it.endDate }).compare(o1, o2)
}

/** Puts discoveries not created by an admin first, then orders by start time. */
class DiscoveryPriorityComparator : Comparator<DiscoverySimplified> {
    override fun compare(o1: DiscoverySimplified, o2: DiscoverySimplified): Int =
        compareBy<DiscoverySimplified>({ it.isCreatedByAdmin }, { it.startDate }).compare(o1, o2)
}
