package app.data

import javax.inject.Qualifier

/** Marks the application-wide CoroutineScope that runs on the IO dispatcher. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AppIoScope
