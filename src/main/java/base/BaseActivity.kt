package base

import android.content.DialogInterface
import android.os.Bundle
import app.ui.base.BaseViewModel
import com.velrobex.auth.YunoUser
import com.velrobex.yunocalendar.revamp.ui.base.BaseBoundActivity
import logging.AppLogger

/** Base of the sign-in screens: binds the layout to the view model and shows the user the sign-in returns (login, login by e-mail). */
abstract class BaseActivity : BaseBoundActivity() {

    abstract val viewModel: BaseViewModel<*, *>

    abstract val screenName: String

    abstract val layoutResId: Int

    /** Shows the signed-in user, or null when sign-in gave none. */
    abstract fun updateUI(user: YunoUser?)

    /** Called once the layout is bound. */
    abstract fun initialize()

    override fun bindingLayoutId(): Int = layoutResId

    override fun bindingViewModel(): BaseViewModel<*, *>? = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.d("$screenName: onCreate")
        initialize()
    }

    /** Shows [message] under [title] with an OK button; [listener] runs when it is pressed. */
    open fun showMessageDialog(title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        alert(title, message, null, listener, null, null)
    }

    /** Shows the progress dialog. */
    open fun showProgress() {
        if (!isFinishing) progressDialog?.show()
    }

    /** Closes the screen, keeping the result already set. */
    fun finishWithResult() {
        if (!isFinishing) finish()
    }
}
