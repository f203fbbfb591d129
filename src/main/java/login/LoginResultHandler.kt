package login

import android.app.Activity
import android.util.Log
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.auth.YunoUser
import signin.GoogleSignInHelper

/** Receives the result of a third-party (Google) sign-in for a screen, logs it and passes it to the screen's callback. */
class LoginResultHandler(
    private val activity: Activity,
    private val callback: Callback,
) : GoogleSignInHelper.SignInListener {

    /** What the screen does once the sign-in is over. */
    interface Callback {
        fun onSignedIn(user: YunoUser)

        /** [error] is null when the user cancelled. */
        fun onSignInFailed(error: Throwable?)
    }

    override fun onSignedIn(account: GoogleSignInHelper.Account) {
        onSuccess(YunoUser(account.id, account.email, account.displayName, account.idToken))
    }

    override fun onSignInFailed(cancelled: Boolean, message: String?) {
        if (cancelled) onCancelled() else onError(Exception(message))
    }

    fun onSuccess(user: YunoUser) {
        AnalyticsHelper.logEvent(activity, "Login", "Google Sign In Success")
        callback.onSignedIn(user)
    }

    fun onCancelled() {
        Log.i(TAG, "Sign-in cancelled")
        callback.onSignInFailed(null)
    }

    fun onError(error: Throwable) {
        Log.w(TAG, "Sign-in failed", error)
        AnalyticsHelper.logEvent(activity, "Login", "Google Sign In Failed: $error")
        callback.onSignInFailed(error)
    }

    private companion object {
        const val TAG = "LoginResultHandler"
    }
}
