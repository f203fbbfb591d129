package app.preferences

/** The cache and prompt timings of the local DataStore, with the stored date and time formats. */
data class OtherLocalData(
    val cacheExpiry: Long,
    val lastShown: Long,
    val retryDelay: Long,
    val firstDayOfWeek: Byte?,
    val dateFormat: Byte?,
    val timeFormat: Byte?,
)
