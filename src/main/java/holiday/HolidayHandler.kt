package holiday

/** The holiday handler CalendarUtils.ensureHandlerInitialized creates once; [source] is what it was built from. */
class HolidayHandler(val source: Any?)
