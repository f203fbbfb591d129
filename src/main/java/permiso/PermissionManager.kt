package permiso

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference

/** Tracks runtime permission requests for the current activity and hands each result back to its listener. */
object PermissionManager {

    @JvmField
    val instance: PermissionManager = this

    /** Requests sent to the system or waiting on a rationale, by request code. */
    @JvmField
    val pendingRequests: MutableMap<Int, RequestData> = HashMap()

    @JvmField
    var nextRequestCode: Int = 1

    private var activityRef: WeakReference<Activity>? = null

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun getActivity(): Activity? = activityRef?.get()

    /** Sends the permissions of a pending request to the system, after its rationale was shown. */
    fun makePermissionRequest(requestCode: Int) {
        val request = pendingRequests[requestCode] ?: return
        val activity = getActivity() ?: return
        ActivityCompat.requestPermissions(activity, request.resultSet.getPermissions(), requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val request = pendingRequests.remove(requestCode) ?: return
        val activity = getActivity()
        for (i in permissions.indices) {
            if (i >= grantResults.size) break
            request.resultSet.results[permissions[i]] = when {
                grantResults[i] == PackageManager.PERMISSION_GRANTED -> Result.GRANTED
                // Without a rationale to show, the system will not ask again: the user chose "don't ask again".
                activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]) -> Result.DENIED
                else -> Result.PERMANENTLY_DENIED
            }
        }
        request.listener.onPermissionResult(request.resultSet)
    }

    enum class Result { GRANTED, DENIED, PERMANENTLY_DENIED }

    interface ResultListener {
        fun onPermissionResult(resultSet: ResultSet)

        fun onRationaleRequested(handler: RationaleHandler, vararg permissions: String)
    }

    /** Every asked permission with its result; all start DENIED until known otherwise. */
    class ResultSet(permissions: Array<out String>) {
        @JvmField
        val results: MutableMap<String, Result> = LinkedHashMap()

        init {
            permissions.forEach { results[it] = Result.DENIED }
        }

        fun getPermissions(): Array<String> = results.keys.toTypedArray()
    }

    class RequestData(@JvmField var listener: ResultListener, vararg permissions: String) {
        @JvmField
        val resultSet = ResultSet(permissions)
    }
}
