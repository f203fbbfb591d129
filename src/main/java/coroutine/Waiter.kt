package coroutine

/** One party waiting to be resumed; CalendarUtils keeps an empty array of them. */
interface Waiter
