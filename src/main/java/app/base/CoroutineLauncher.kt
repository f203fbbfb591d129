package app.base

import android.content.DialogInterface

/** OK of the session-ended dialog: closes it and refetches the calendar events without the signed-out user's data. */
class CoroutineLauncher(private val viewModel: BaseAdsViewModel<*>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        viewModel.refetchCalendarEvents()
    }
}
