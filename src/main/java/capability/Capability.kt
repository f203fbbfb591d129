package capability

/** Marks a class as offering a capability (CalendarUtils implements it). */
interface Capability
