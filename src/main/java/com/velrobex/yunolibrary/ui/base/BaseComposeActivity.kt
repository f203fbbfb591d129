/*
 * Provides a generic base for Compose screens whose alert dialog, loading indicator and action
 * sheet are driven by fields in the view model's loadingState rather than by Android dialog
 * objects. Helpers such as showDialogState and showActionSheet write titles, labels and items into
 * that state, replace the public callback fields, and set the matching visibility flag last. Each
 * replacement callback first clears its visibility flag and then runs the caller's action.
 * onCreate sets context and the dispatcher, applies the portrait lock, composes the themed
 * content, calls setupViews, registers with PermissionManager and launches fetchItems. EventBus
 * registration spans onStart to onStop, and toasts are skipped once the activity is finishing or
 * destroyed.
 */
package com.velrobex.yunolibrary.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import com.google.android.gms.internal.ads.fy1
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity
import com.velrobex.yunocalendar.revamp.ui.main.Main2ViewModel
import dispatch.TaskDispatcher
import events.AppEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import permiso.PermissionManager
import uitext.UiText
import viewmodel.BaseComposeViewModel
import java.util.ArrayList

abstract class BaseComposeActivity<V : BaseComposeViewModel<*, *>> : AppCompatActivity() {

    /**
     * Assigned first thing in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    @JvmField
    var dispatcher: TaskDispatcher? = null

    /**
     * This is a CoroutineExceptionHandler, not a scope. It is passed to the fetchItems launch so
     * failures there are printed and do not crash the app.
     */
    val listenerScope = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }

    /**
     * These defaults only hide the dialog. showDialogState replaces the ok, cancel and dismiss
     * callbacks on every call, and each replacement stays in place until the next call.
     */
    var dialogOkAction: () -> Unit = {
        dismissDialogState()
    }
    var dialogCancelAction: () -> Unit = {
        dismissDialogState()
    }

    var dialogDismissAction: () -> Unit = {
        dismissDialogState()
    }

    /**
     * Receives the index of the chosen item; the default ignores it and only clears
     * snackbarVisibility, the flag showActionSheet raises.
     */
    var snackbarAction: (Int) -> Unit = {
        getViewModel().loadingState.snackbarVisibility.value = false
    }

    /**
     * No helper in this class replaces it; it always just clears loadingVisibility.
     */
    var loadingDismissAction: () -> Unit = {
        getViewModel().loadingState.loadingVisibility.value = false
    }

    abstract fun getViewModel(): Main2ViewModel

    @Composable
    abstract fun renderContent(viewModel: BaseComposeViewModel<*, *>)

    @Composable
    abstract fun getColors(): Colors

    abstract fun initialize()

    abstract fun setupViews()

    fun openUrl(url: String) {
        val url = if (!url.startsWith("http://") && !url.startsWith("https://"))
            "http://$url"
        else
            url
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public override fun onCreate(savedInstanceState: Bundle?) {

        // Assigned before super.onCreate, so any code reached from there can already read context.
        context = this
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
            // The API 24 check must come first because isInMultiWindowMode does not exist on older
            // devices; a portrait variant that is already requested is kept.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Content is composed before setupViews, so the composition already exists when subclass
        // setup runs.
        setupContent()
        setupViews()
        PermissionManager.setActivity(this)

        // Cancelled with lifecycleScope when the activity is destroyed; the returned job list is
        // not used.
        lifecycleScope.launch(listenerScope) {
            fetchItems(this)
        }
    }

    open suspend fun fetchItems(scope: CoroutineScope): List<Job> {
        return emptyList()
    }

    /**
     * Counting destroyed as finishing makes the toast guards also skip work that arrives after
     * onDestroy.
     */
    final override fun isFinishing(): Boolean {
        return isDestroyed || super.isFinishing()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Delivered only while the activity is registered with EventBus, between onStart and onStop.
     */
    @Subscribe
    fun onEvent(event: AppEvent) {
        getViewModel()
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    public override fun onPause() {
        super.onPause()
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (!isFinishing)
            PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    public override fun onResume() {
        super.onResume()
        PermissionManager.setActivity(this)
    }

    final override fun onStart() {
        super.onStart()
        // EventBus throws on a second registration of the same subscriber, hence the check.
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

    open fun setupContent() {
        setContent {
            // Colors and typography come from overridable hooks, while shapes are taken from the
            // surrounding MaterialTheme defaults.
            MaterialTheme(
                colors = getColors(),
                typography = getTypography(),
                shapes = MaterialTheme.shapes
            ) {
                renderContent(getViewModel())
            }
        }
    }

    fun dismissDialogState() {
        // Only the visibility flag changes; message, title and labels keep their values until the
        // next showDialogState call.
        getViewModel().loadingState.dialogVisibility.value = false
    }

    fun showDialog(message: String?, title: String?) {
        // The message comes before the title here. Null strings stay null, non-null ones are
        // wrapped as DynamicString, and the dialog can be dismissed.
        showDialogState(message?.let { UiText.DynamicString(it) }, title?.let { UiText.DynamicString(it) },
                UiText.StringResource(android.R.string.ok), null, null, null, true)
    }

    fun showDialogState(
        message: UiText?,
        title: UiText?,
        actionLabel: UiText.StringResource?,
        cancelLabel: UiText.StringResource?,
        actionOk: (() -> Unit)?,
        actionCancel: (() -> Unit)?,
        dismissable: Boolean
    ) {
        // All content fields are written before the callbacks are rebuilt and before visibility is
        // set, so by the time the flag turns true the dialog's text is already in place.
        getViewModel().loadingState.message.value = message
        getViewModel().loadingState.title.value = title
        getViewModel().loadingState.actionLabel.value = actionLabel
        getViewModel().loadingState.cancelLabel.value = cancelLabel

        // A null action still gives a callback that closes the dialog, so the OK button always
        // hides it.
        actionOk?.let { action ->
            dialogOkAction = {
                dismissDialogState()
                action()
            }
        } ?: run {
            dialogOkAction = {
                dismissDialogState()
            }
        }

        // With dismissable false the dismiss callback does nothing, so a dismiss request leaves
        // the dialog visible until OK or cancel is pressed.
        dialogDismissAction = if (dismissable) {
            { dismissDialogState() }
        } else {
            {}
        }

        actionCancel?.let { action ->
            dialogCancelAction = {
                dismissDialogState()
                action()
            }
        } ?: run {
            dialogCancelAction = {
                dismissDialogState()
            }
        }

        // Set last so the dialog becomes visible only after every field and callback above is
        // ready.
        getViewModel().loadingState.dialogVisibility.value = true
    }

    open fun showErrorToast(error: Throwable?) {
        error?.printStackTrace()
        fy1.f(error)
        if (error != null) {
            // The first non-null value wins, even if it is empty. For example, an error with cause
            // IOException(null) and message "bad" shows "bad".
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
                showToastRes(R.string.error_occurred)
            }
        } else {
            showToastRes(R.string.error_occurred)
        }
    }

    open fun showErrorDialog(error: Throwable?, action: (() -> Unit)?) {
        error?.printStackTrace()
        fy1.f(error)
        error?.let {
            val causeMessage = it.cause?.message
            val errorMessage = it.message
            // isBlank also rejects whitespace-only text, so a cause message of "  " falls through
            // to the error's own message. The resource string goes into the message slot and the
            // detail text into the title slot.
            if (causeMessage != null && !causeMessage.isBlank()) {
                showErrorDialogWithCallback(UiText.StringResource(R.string.ncutils_error), UiText.DynamicString(causeMessage), action)
            } else if (errorMessage != null && !errorMessage.isBlank()) {
                showErrorDialogWithCallback(UiText.StringResource(R.string.ncutils_error), UiText.DynamicString(errorMessage), action)
            } else {
                showErrorDialogWithCallback(UiText.StringResource(R.string.error_occurred), null, action)
            }

        } ?: run {
            showErrorDialogWithCallback(UiText.StringResource(R.string.error_occurred), null, action)
        }
    }

    /**
     * Shows a dialog with a single OK button that can be dismissed; pressing OK only closes it.
     */
    fun showOkDialog(message: UiText?, title: UiText.StringResource?) {

        showDialogState(message, title,
                UiText.StringResource(android.R.string.ok), null, null, null, true)
    }

    /**
     * The dialog cannot be dismissed and the cancel label is null, so only OK closes it and then
     * runs action, if one was given.
     */
    fun showConfirmDialog(message: String?, title: String?, action: (() -> Unit)?) {
        showDialogState(message?.let { UiText.DynamicString(it) }, title?.let { UiText.DynamicString(it) },
                UiText.StringResource(android.R.string.ok), null, action, null, false)
    }

    fun showActionDialog(
        message: UiText.StringResource?,
        title: UiText?,
        actionLabel: UiText.StringResource?,
        cancelLabel: UiText.StringResource?,
        actionOk: (() -> Unit)?,
        actionCancel: (() -> Unit)?
    ) {
        // Passes dismissable as false, so only the two buttons close this dialog.
        showDialogState(message,
                title,
                actionLabel,
                cancelLabel,
                actionOk,
                actionCancel,
                false)
    }

    fun showErrorDialogWithCallback(message: UiText.StringResource?, title: UiText?, onDismissAction: (() -> Unit)?) {
        // The dialog cannot be dismissed; onDismissAction runs after OK closes it.
        showDialogState(message, title,
                UiText.StringResource(android.R.string.ok), null, onDismissAction, null, false)
    }

    @Composable
    fun ShowDismissableDialog(onDismissRequest: () -> Unit) {
        // onDismissRequest fires on a back press or an outside tap, and this composable leaves it
        // to the caller to hide the dialog.
        Dialog(onDismissRequest = onDismissRequest) {
            CircularProgressIndicator()
        }
    }

    fun restartApp() {
        val context: Context = context
        // initialize runs before the new task starts, while this activity is still alive.
        initialize()
        val restartIntent = Intent(context, Main2Activity::class.java)
        // CLEAR_TASK together with NEW_TASK clears the existing task, so Main2Activity becomes its
        // new root.
        restartIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(restartIntent)
        // Finishes this activity and the activities below it in the task that share its affinity.
        finishAffinity()
    }

    fun showToastRes(messageId: Int) {
        // Skipped once the activity is finishing or destroyed; the toast itself is handed to the
        // dispatcher.
        if (!isFinishing)
            getDispatcher().dispatch {
                Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
            }
    }

    fun showToastMessage(message: String?) {
        // Same guard as showToastRes, but for a plain string.
        if (!isFinishing)
            getDispatcher().dispatch {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
    }

    fun hideLoading() {
        getViewModel().loadingState.loadingVisibility.value = false
    }

    fun showLoading() {
        getViewModel().loadingState.loadingVisibility.value = true
    }

    fun showActionSheet(title: UiText.StringResource?, actionLabels: ArrayList<UiText>, onItemSelected: ((Int) -> Unit)?) {
        // Title and items are written before the visibility flag so the sheet opens with its
        // content in place.
        getViewModel().loadingState.actionSheetTitle.value = title
        getViewModel().loadingState.actionSheetItems.value = actionLabels
        // Replaced on every call. The sheet closes first and then the chosen index is forwarded; a
        // null onItemSelected only closes it.
        snackbarAction = { index ->
            getViewModel().loadingState.snackbarVisibility.value = false
            onItemSelected?.invoke(index)
        }

        getViewModel().loadingState.snackbarVisibility.value = true
    }

    @Composable
    open fun getTypography(): Typography {
        return MaterialTheme.typography
    }

    fun hideKeyboard() {
        // Does nothing when no view has focus, because a window token is needed.
        val currentFocusedView = currentFocus
        currentFocusedView?.let {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    fun logAnalyticsEvent(type: String?, event: String) {
        AnalyticsHelper.logEvent(this, type, event)
    }

    fun getDispatcher(): TaskDispatcher {
        // Creates a dispatcher on demand for calls made before onCreate has assigned one.
        if (dispatcher == null) {
            dispatcher = TaskDispatcher()
        }
        return dispatcher!!
    }

    companion object {
        val DEFAULT_FLAGS = 0
    }
}
