/*
 * Gives fragments a base that inflates a data binding layout, binds a view model supplied by the
 * subclass, and shows errors and messages as dialogs or toasts. onCreate creates the action queue
 * and asks createViewModel for the view model. onCreateView inflates the layout named by
 * getLayoutId, then onViewCreated runs setupViews, binds the view model and prepares a progress
 * dialog. The message helpers first check isActivityGone and then pass their UI work to the action
 * queue. The fragment stays registered on the default EventBus from onStart to onStop.
 */
package app.ui.base

import actions.ActionQueue
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.ads.fy1
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunolibrary.ui.base.BaseActivity
import events.AppEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import logging.AppLogger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base fragment that inflates a data binding layout and binds it to its view model.
 */
abstract class BaseFragment2<T : ViewDataBinding, V : BaseViewModel<*, *>> : Fragment() {

    /**
     * This handler is passed to the coroutine launched in onViewCreated, and it only prints the
     * stack trace of an uncaught failure.
     */
    @JvmField
    val exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }

    /**
     * Set in onCreate. Read it through getActionQueue, which rebuilds the queue when it is null.
     */
    @JvmField
    var actionQueue: ActionQueue? = null

    /**
     * Assigned in onCreateView. onViewCreated dereferences it with !!, so it must not be read
     * before the view exists.
     */
    @JvmField
    var binding: T? = null

    @JvmField
    var viewModel: V? = null

    @JvmField
    var rootView: View? = null

    /**
     * Built in onViewCreated with the activity as its context and with loading texts, but nothing
     * here shows it.
     */
    @JvmField
    var progressDialog: ProgressDialog? = null

    /**
     * Layout resource that DataBindingUtil inflates in onCreateView.
     */
    abstract fun getLayoutId(): Int

    /**
     * Called in onCreate. A null result is stored and bound as it is.
     */
    abstract fun createViewModel(): V?

    abstract fun setupViews()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity<*, *>) {
            val baseActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        actionQueue = ActionQueue()
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
        setHasOptionsMenu(false)
    }

    /**
     * The binding's lifecycle owner is the view lifecycle, so observed data stops updating once
     * the view is destroyed, even while the fragment itself lives.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        binding!!.lifecycleOwner = viewLifecycleOwner
        rootView = binding!!.root
        return rootView
    }

    /**
     * Final, so subclasses wire their views in setupViews. That runs before the view model is set
     * on the binding and before the pending bindings run.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dataBinding = binding!!
        setupViews()
        // variable id 1 holds the view model in the layouts
        dataBinding.setVariable(1, viewModel)
        // Applies the bindings now instead of waiting for the next frame.
        binding!!.executePendingBindings()
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setTitle(R.string.loading)
        progressDialog!!.setMessage(getString(R.string.please_wait))
        AppLogger.log("subscribeToStateFlows")
        viewLifecycleOwner.lifecycleScope.launch(exceptionHandler) {
        }
    }

    @Subscribe
    fun onEvent(event: AppEvent) {
        createViewModel()!!
    }

    fun openUrl(url: String) {
        var url = url
        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://$url"
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(i)
    }

    /**
     * The dialog is queued only if the activity is alive when this is called. The message may be
     * null.
     */
    fun showAlertDialog(title: String, message: String?, listener: DialogInterface.OnClickListener?) {
        if (!isActivityGone) {
            getActionQueue().addActionItem {
                AlertDialog.Builder(requireActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .show()
            }
        }
    }

    fun showMessage(title: String, message: String) {
        if (!isActivityGone) {
            getActionQueue().addActionItem {
                AlertDialog.Builder(requireActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    fun showErrorMessage(messageId: Int) {
        if (!isActivityGone) {
            getActionQueue().addActionItem {
                Toast.makeText(requireActivity(), messageId, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Picks the text in this order: the cause's message if it is non-empty, then the exception's
     * own message, and otherwise an error_occurred title with an empty message. Example: a wrapper
     * whose cause says "timeout" shows "timeout" under the ncutils_error title.
     */
    open fun showError(e: Throwable?, listener: DialogInterface.OnClickListener?) {
        e?.printStackTrace()
        fy1.f(e)
        if (isActivityGone) return
        if (e != null) {
            if (e.cause != null) {
                if (!TextUtils.isEmpty(e.cause!!.message)) {
                    showAlertDialog(getString(R.string.ncutils_error), e.cause!!.message, listener)
                    return
                }
            }
            if (!TextUtils.isEmpty(e.message)) {
                showAlertDialog(getString(R.string.ncutils_error), e.message, listener)
            } else {
                showAlertDialog(getString(R.string.error_occurred), "", listener)
            }
        } else {
            showAlertDialog(getString(R.string.error_occurred), "", listener)
        }
    }

    open fun handleError(e: Throwable?) {
        e?.printStackTrace()
        fy1.f(e)
        if (e != null) {
            // Tries the cause's localized message, then the cause's message, then the exception's
            // localized message, then its plain message. Only when all four are null does it fall
            // back to the generic error toast.
            val message = e.cause?.localizedMessage ?: e.cause?.message ?: e.localizedMessage ?: e.message
            message?.let { text ->
                if (!isActivityGone) {
                    getActionQueue().addActionItem {
                        Toast.makeText(requireActivity(), text, Toast.LENGTH_LONG).show()
                    }
                }
            } ?: showErrorMessage(R.string.error_occurred)
        } else {
            showErrorMessage(R.string.error_occurred)
        }
    }

    /**
     * Checks activity for null first, so the requireActivity calls after it cannot throw.
     */
    val isActivityGone: Boolean
        get() = activity == null || requireActivity().isDestroyed || requireActivity().isFinishing

    /**
     * Does nothing when the fragment is detached or the activity is already finishing.
     */
    fun finishActivitySafely() {
        if (activity != null) {
            if (!activity!!.isFinishing) {
                activity!!.finish()
            }
        }
    }

    final override fun onStart() {
        super.onStart()
        // EventBus throws when the same subscriber registers twice, so the isRegistered check
        // keeps repeated starts safe. onEvent receives events only while the fragment is started.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    final override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Always returns a non-null queue and creates one if onCreate has not run yet.
     */
    fun getActionQueue(): ActionQueue {
        if (actionQueue == null) {
            actionQueue = ActionQueue()
        }
        return actionQueue as ActionQueue
    }

    final override fun onResume() {
        super.onResume()
    }

    final override fun onPause() {
        super.onPause()
    }
}
