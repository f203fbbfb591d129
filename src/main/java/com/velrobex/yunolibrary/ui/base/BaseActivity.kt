/*
 * Supplies a generic base activity for screens that show a data-bound layout and own a view model
 * of type V. onCreate fixes the order of work: an optional portrait lock, then binding setup
 * (layout, lifecycle owner, view model, subclass variables, view model bound to variable 1), then
 * setupViews, PermissionManager registration and onAfterInit. After that it launches fetchItems in
 * a coroutine and, last of all, builds the progress dialog. Toasts and alert dialogs are handed to
 * a TaskDispatcher and skipped while isFinishing is true. The activity is registered with the
 * default EventBus only between onStart and onStop, so AppEvent posts reach onEvent only while it
 * is started.
 */
package com.velrobex.yunolibrary.ui.base

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.google.android.gms.internal.ads.fy1
import com.velrobex.thailandcalendar.chinese.R
import dispatch.TaskDispatcher
import events.AppEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import permiso.PermissionManager
import app.ui.base.BaseViewModel

abstract class BaseActivity<T : ViewDataBinding, V : BaseViewModel<*, *>> : AppCompatActivity() {

    /**
     * Set to this in onCreate only after setupViews, so it is still null inside setupBinding,
     * setupBindingVariables and setupViews.
     */
    var activity: BaseActivity<*, *>? = null
    /**
     * Built at the very end of onCreate, so showProgressDialog called from setupViews or
     * onAfterInit hits the null check and does nothing.
     */
    var progressDialog: ProgressDialog? = null

    var binding: T? = null

    /**
     * setupBinding creates this only when it is still null, so a subclass may assign its own
     * instance before super.onCreate reaches setupBinding.
     */
    var viewModel: V? = null

    /**
     * Set before setupBinding, so subclasses can already read it in setupViews and onAfterInit to
     * tell a recreated screen from a fresh one.
     */
    var hasSavedState: Boolean = false

    @JvmField
    var dispatcher: TaskDispatcher? = null

    /**
     * Passed to the fetchItems launch so that an exception thrown there is only printed and does
     * not reach the thread's uncaught handler and crash the app.
     */
    val eventHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }

    abstract fun getLayoutResId(): Int

    abstract fun getTitleText(): String

    abstract fun createViewModel(): V

    abstract fun setupViews()

    abstract fun setupBindingVariables()

    /**
     * Creates a dispatcher on demand for calls made before onCreate has assigned one.
     */
    fun getDispatcher(): TaskDispatcher {
        if (dispatcher == null) {
            dispatcher = TaskDispatcher()
        }
        return dispatcher!!
    }

    open fun onAfterInit() {
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public override fun onCreate(savedInstanceState: Bundle?) {
        // A new dispatcher is assigned on every onCreate, before super.onCreate runs.
        dispatcher = TaskDispatcher()
        super.onCreate(savedInstanceState)

        // lock to portrait unless in multi-window mode or already in a portrait orientation
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode)
            && resources.getBoolean(R.bool.portrait_only)
            && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        ) {
            // isInMultiWindowMode exists only from API 24, so the version test must come first to
            // short-circuit on older devices. An orientation that is already a portrait variant,
            // such as sensor portrait, is left as it is.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        hasSavedState = savedInstanceState != null

        // Binding comes first so that binding and viewModel are already set when setupViews runs.
        setupBinding()
        setupViews()
        PermissionManager.setActivity(this)
        activity = this

        onAfterInit()

        // Runs on lifecycleScope, so it is cancelled when the activity is destroyed; the returned
        // job list is not used.
        lifecycleScope.launch(eventHandler) {
            fetchItems(this)
        }

        progressDialog = ProgressDialog(activity)
        progressDialog!!.setTitle(R.string.loading)
        progressDialog!!.setMessage(getString(R.string.please_wait))
    }

    open suspend fun fetchItems(scope: CoroutineScope): List<Job> {
        return emptyList()
    }

    /**
     * Counting destroyed as finishing makes every isFinishing guard below also skip UI work that
     * arrives after onDestroy. It is final so subclasses cannot loosen this.
     */
    final override fun isFinishing(): Boolean {
        return isDestroyed || super.isFinishing()
    }

    public override fun onDestroy() {
        // Dismissed before super.onDestroy so a progress dialog that is still showing does not
        // outlive its window.
        dismissProgressDialog()
        super.onDestroy()
    }

    /**
     * EventBus delivers here only while the activity is registered, between onStart and onStop.
     * The viewModel field is not reassigned.
     */
    @Subscribe
    fun onEvent(event: AppEvent) {
        createViewModel()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar Up button is treated as a back press and reported as handled.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    public override fun onPause() {
        super.onPause()
    }

    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded to PermissionManager only while the activity is neither finishing
        // nor destroyed.
        if (!isFinishing)
            PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    public override fun onResume() {
        super.onResume()
        // Re-registers on every resume so PermissionManager points at the foreground activity
        // again after another activity took its place.
        PermissionManager.setActivity(this)
    }

    public override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, which is why the check comes
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    public override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    open fun finishScreen() {
        if (!isFinishing)
            finish()
    }

    /**
     * Prefers the cause's message over the error's own. For example, RuntimeException("wrap",
     * IOException("timeout")) shows the ncutils_error title with "timeout". A null error, or one
     * with empty messages, shows the error_occurred title with an empty body.
     */
    open fun handleError(error: Throwable?, onDismissAction: DialogInterface.OnClickListener?) {
        error?.printStackTrace()
        fy1.f(error)
        error?.let {
            if (it.cause != null && !TextUtils.isEmpty(it.cause?.message)) {
                val message = getString(R.string.ncutils_error)
                showDialog(message, it.cause?.message, onDismissAction)
            } else if (!TextUtils.isEmpty(it.message)) {
                val message = getString(R.string.ncutils_error)
                showDialog(message, it.message, onDismissAction)
            } else {
                val message = getString(R.string.error_occurred)
                showDialog(message, "", onDismissAction)
            }
        } ?: run {
            val message = getString(R.string.error_occurred)
            showDialog(message, "", onDismissAction)
        }
    }

    open fun showErrorMessage(error: Throwable?) {
        error?.printStackTrace()
        fy1.f(error)
        if (error != null) {
            // The first non-null value wins, even if it is empty: cause localized message, cause
            // message, own localized message, own message.
            val message = error.cause?.localizedMessage
                ?: error.cause?.message
                ?: error.localizedMessage
                ?: error.message
            if (message != null) {
                if (!isFinishing)
                    getDispatcher().dispatch {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    }
            } else {
                showToast(R.string.error_occurred)
            }
        } else {
            showToast(R.string.error_occurred)
        }
    }

    fun hideKeyboard() {
        val currentFocusedView = currentFocus
        // Nothing is hidden when no view has focus, because hiding needs that view's window token.
        currentFocusedView?.let {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    fun showToast(messageId: Int) {
        if (!isFinishing)
            getDispatcher().dispatch {
                Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
            }
    }

    fun showDialog(title: String?, message: String?, actionOk: DialogInterface.OnClickListener?) {
        if (!isFinishing)
            getDispatcher().dispatch {
                AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, actionOk)
                    .show()
            }
    }

    fun showTwoButtonDialog(
        title: String?,
        message: String?,
        okButtonText: String?,
        cancelButtonText: String?,
        actionOk: DialogInterface.OnClickListener?,
        actionCancel: DialogInterface.OnClickListener?
    ) {
        if (!isFinishing)
            getDispatcher().dispatch {
                AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(okButtonText, actionOk)
                    .setNegativeButton(cancelButtonText, actionCancel)
                    .show()
            }
    }

    fun showProgressDialog() {
        // Guards against a null dialog, a finishing activity and showing the same dialog twice.
        if (progressDialog != null && !isFinishing && !progressDialog!!.isShowing)
            progressDialog!!.show()
    }

    fun dismissProgressDialog() {
        if (progressDialog != null && progressDialog?.isShowing == true)
            progressDialog?.dismiss()
    }

    open fun setupBinding() {

        // use databinding to init view
        val layoutId: Int = getLayoutResId()
        binding = DataBindingUtil.setContentView<T>(this, layoutId)

        // With a lifecycle owner, LiveData used in layout expressions updates the views
        // automatically while the activity is active.
        binding?.setLifecycleOwner(this)

        if (viewModel == null)
            viewModel = createViewModel()

        if (binding != null) {
            // Subclass variables are set first, then the view model; executePendingBindings then
            // evaluates the expressions at once instead of on the next frame, so the views are
            // filled before setupViews runs.
            setupBindingVariables()
            // binding variable id 1 holds the view model
            binding?.setVariable(1, viewModel)
        }

        binding?.executePendingBindings()
    }

    companion object {

        val DEFAULT_FLAGS = 0
    }
}
