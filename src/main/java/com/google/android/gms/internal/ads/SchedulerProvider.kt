package com.google.android.gms.internal.ads

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import javax.inject.Inject

/** Scheduler provider handed to the view models: [io] for background work, [ui] for the main thread. */
class SchedulerProvider @Inject constructor() {
    fun io(): Scheduler = Schedulers.io()

    fun ui(): Scheduler = mainThread

    companion object {
        private val mainThread: Scheduler by lazy {
            val handler = Handler(Looper.getMainLooper())
            Schedulers.from(Executor { handler.post(it) })
        }
    }
}
