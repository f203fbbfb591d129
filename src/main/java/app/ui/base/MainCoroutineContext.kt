package app.ui.base

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/** The main-thread dispatcher as a context of its own, for the fragments' lifecycle-scope launches. */
class MainCoroutineContext : CoroutineContext by Dispatchers.Main
