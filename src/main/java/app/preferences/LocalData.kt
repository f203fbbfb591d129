package app.preferences

/** The app-local values of the local DataStore: language, region, calendar id, sync and backup times. */
data class LocalData(
    val language: String?,
    val region: String?,
    val calendarId: String?,
    val syncTimestamp: Long,
    val lastBackup: Long,
    val onboardingShown: Boolean,
)
