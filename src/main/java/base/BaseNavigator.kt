package base

import android.content.DialogInterface

/** What every screen offers its view model: a message dialog and a progress indicator. */
interface BaseNavigator {

    fun showMessageDialog(title: String?, message: String?, listener: DialogInterface.OnClickListener?)

    fun showProgress()
}
