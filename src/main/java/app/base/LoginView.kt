package app.base

import android.content.DialogInterface

/** The screen behind an ads view model, as its error handling sees it. */
interface LoginView {

    fun showErrorDialog(e: Throwable, listener: DialogInterface.OnClickListener?)

    fun showErrorMessage(e: Throwable)
}
