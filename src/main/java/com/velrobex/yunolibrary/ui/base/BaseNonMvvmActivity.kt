/*
 * Base activity for screens without a ViewModel that locks orientation to portrait when the
 * portrait_only resource is true and the window is not in multi-window mode. It also points the
 * shared permission helper at itself, starts subclass flow collection in lifecycleScope, and
 * prepares a loading dialog. EventBus registration is held only between onStart and onStop, so
 * events arrive only while the activity is started. Permission results are passed to the helper
 * unless the activity is finishing or destroyed.
 */
package com.velrobex.yunolibrary.ui.base

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.velrobex.thailandcalendar.chinese.R
import events.AppEvent as BaseEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import permiso.PermissionManager as PermissionHelper

abstract class BaseNonMvvmActivity : AppCompatActivity() {

    protected lateinit var activity: BaseNonMvvmActivity
    protected var progressDialog: ProgressDialog? = null

    // Context for the coroutine that collects the flows of this activity
    val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * Also reports true once the activity is destroyed, so checks such as the one in
     * onRequestPermissionsResult skip work after destruction; final so subclasses cannot change
     * this rule.
     */
    final override fun isFinishing(): Boolean {
        return isDestroyed || super.isFinishing()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Since Android Nougat, multi-window mode is supported.
        // The orientation is only locked when the app is not in multi-window mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode) {
            // Force portrait orientation unless a portrait orientation is already requested.
            if (resources.getBoolean(R.bool.portrait_only)) {
                // Any portrait variant already requested, such as reverse or sensor portrait, is
                // kept; any other value, such as unspecified or landscape, is replaced with plain
                // portrait.
                if ( !((requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    || (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                    || (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                    || (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT))) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }

        // Set again in onResume so the helper refers to this activity after another one has been
        // in the foreground.
        PermissionHelper.instance.setActivity(this)
        activity = this

        // The exception handler swallows any exception thrown while collecting, so a failing
        // collector does not crash the app; the returned job list is not kept here.
        lifecycleScope.launch(exceptionHandler) {
            collectFlows(this)
        }
        // The dialog is only built here, not shown; onDestroy dismisses it if it is still showing.
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setTitle(R.string.loading)
        progressDialog!!.setMessage(getString(R.string.please_wait))
    }

    // Subclasses return the jobs of the flows they collect
    open protected suspend fun collectFlows(scope: CoroutineScope): List<Job> {
        // Default collects nothing; overrides call super and add their own jobs to the list.
        return listOf<Job>()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar home button behaves the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (!isFinishing) {
            PermissionHelper.instance.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        PermissionHelper.instance.setActivity(this)
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    @Subscribe
    fun onEvent(baseEvent: BaseEvent?) {
    }
}
