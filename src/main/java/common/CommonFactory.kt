package common

/** The shared factory slot CalendarUtils keeps. */
class CommonFactory
