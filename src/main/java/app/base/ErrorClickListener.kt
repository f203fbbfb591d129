package app.base

import android.content.DialogInterface

/** OK of an error dialog: closes it; with [action] 0 the events are refetched on the next resume. */
class ErrorClickListener(private val viewModel: BaseAdsViewModel<*>, private val action: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (action == 0) {
            viewModel.needsRefetch = true
        }
    }
}
