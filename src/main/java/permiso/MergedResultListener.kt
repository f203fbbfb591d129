/*
 * Forwards one permission result to two listeners: the pending request's listener first, then a
 * later request's listener, after copying the matching results into it.
 */
package permiso

/** Listener of a pending request that also answers a later request covered by the same permissions. */
class MergedResultListener(
    private val pendingListener: PermissionManager.ResultListener,
    private val request: PermissionManager.RequestData,
    private val pending: PermissionManager.RequestData,
) : PermissionManager.ResultListener {

    override fun onPermissionResult(resultSet: PermissionManager.ResultSet) {
        pendingListener.onPermissionResult(resultSet)
        for (permission in request.resultSet.getPermissions()) {
            // Only permissions the later request asked for are copied. Any the pending set lacks
            // keep their earlier value, which starts as DENIED.
            pending.resultSet.results[permission]?.let { request.resultSet.results[permission] = it }
        }
        request.listener.onPermissionResult(request.resultSet)
    }

    override fun onRationaleRequested(handler: RationaleHandler, vararg permissions: String) {
        pendingListener.onRationaleRequested(handler, *permissions)
    }
}
