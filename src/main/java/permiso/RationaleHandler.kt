package permiso

/** Lets the rationale dialog resume the pending request it was shown for. */
class RationaleHandler(private val manager: PermissionManager, private val requestCode: Int) {

    fun onRationaleProvided() {
        manager.makePermissionRequest(requestCode)
    }
}
