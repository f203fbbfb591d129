package app.data

import javax.inject.Qualifier

/** Marks the shared MutableStateFlow that says whether a user is logged in. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class LoggedIn
