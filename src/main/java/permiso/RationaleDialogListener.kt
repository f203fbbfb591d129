package permiso

/** Resumes the permission request once its rationale dialog is closed. */
class RationaleDialogListener(private val handler: RationaleHandler) : PermissionDialogFragment.Listener {

    override fun onDialogClosed() {
        handler.onRationaleProvided()
    }
}
