package app.base

import android.content.DialogInterface

/** Button of an ads view model's error dialog ([action] 0: the session has ended); closes the dialog. */
class ErrorClickListener(
    private val viewModel: BaseAdsViewModel<*>,
    private val action: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (action == 0) viewModel.needsRefetch = true
    }
}
