package app.base

import android.content.DialogInterface

/** What a screen behind a BaseAdsViewModel offers for errors: a dialog, or a short message. */
interface LoginView {

    fun showErrorDialog(e: Throwable, listener: DialogInterface.OnClickListener?)

    fun showErrorMessage(e: Throwable)
}
