package app.remoteconfig

import app.configprovider.ConfigValueListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.velrobex.remoteconfig.RemoteConfigException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Sends a completed fetch task to the success or the failure handler. */
class FetchResultListener(
    private val onSuccess: OnSuccessListener<Boolean>,
    private val onFailure: OnFailureListener,
) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            onSuccess.onSuccess(task.result)
        } else {
            onFailure.onFailure(task.exception ?: RemoteConfigException("Remote Config fetch failed", null))
        }
    }
}

/** After a successful fetch, gives [callback] the active value of [key]. */
class FetchValueSuccess(
    private val callback: ConfigValueListener.Callback,
    private val source: RemoteConfigSource,
    private val key: String,
) : OnSuccessListener<Boolean> {
    override fun onSuccess(activated: Boolean?) {
        callback.onValue(source.mFirebaseRemoteConfig.getString(key))
    }
}

/** Tells [callback] that fetching [key] failed. */
class FetchValueFailure(
    private val callback: ConfigValueListener.Callback,
    private val source: RemoteConfigSource,
    private val key: String,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        callback.onError(RemoteConfigException("Fetching $key failed: ${e.message}", e))
    }
}

/** Resumes a suspended getValue once, with the value or the failure; later calls are ignored. */
class ValueResumeCallback(
    private val resumed: AtomicBoolean,
    private val continuation: Continuation<Any>,
) : ConfigValueListener.Callback {
    override fun onValue(value: String) {
        if (resumed.compareAndSet(false, true)) continuation.resume(value)
    }

    override fun onError(exception: Exception) {
        if (resumed.compareAndSet(false, true)) continuation.resumeWithException(exception)
    }
}

/** Resumes a suspended fetchConfig once, with the activated config or the failure; later calls are ignored. */
class ConfigResumeCallback(
    private val resumed: AtomicBoolean,
    private val continuation: Continuation<Any>,
) {
    fun onFetched(config: Any) {
        if (resumed.compareAndSet(false, true)) continuation.resume(config)
    }

    fun onFailed(exception: Exception) {
        if (resumed.compareAndSet(false, true)) continuation.resumeWithException(exception)
    }
}

/** After a successful fetch, hands the activated Remote Config to [config]. */
class FetchConfigSuccess(
    private val config: ConfigResumeCallback,
    private val source: RemoteConfigSource,
) : OnSuccessListener<Boolean> {
    override fun onSuccess(activated: Boolean?) {
        config.onFetched(source.mFirebaseRemoteConfig)
    }
}

/** Hands a failed fetch to [config] as a RemoteConfigException. */
class FetchConfigFailure(
    private val config: ConfigResumeCallback,
    private val source: RemoteConfigSource,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        config.onFailed(RemoteConfigException(e.message, e))
    }
}
