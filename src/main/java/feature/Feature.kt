package feature

/** Marks a class as a feature entry (CalendarUtils implements it). */
interface Feature
