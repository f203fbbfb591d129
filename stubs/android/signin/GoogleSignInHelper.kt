// Stand-in for Google Sign-In (Play services auth): it signs no one in by itself; it reports sign-in unavailable unless a test has set a signed-in account.
package signin

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResultLauncher

/** Starts a Google sign-in and reports its result to a [SignInListener]. */
object GoogleSignInHelper {
    private const val TAG = "GoogleSignInHelper"

    /** The account the next sign-in returns; null (the default) means sign-in is unavailable. Set by tests. */
    @JvmStatic
    var signedInAccount: Account? = null

    /** The signed-in Google account: its id, the ID token for the backend, the email and the display name. */
    data class Account(val id: String, val idToken: String, val email: String, val displayName: String?)

    /** Receives the result of one sign-in. */
    interface SignInListener {
        fun onSignedIn(account: Account)

        fun onSignInFailed(cancelled: Boolean, message: String?)
    }

    @JvmStatic
    fun signIn(activity: Activity, launcher: ActivityResultLauncher<Intent>?, listener: SignInListener) {
        Log.i(TAG, "signIn from ${activity.javaClass.simpleName}")
        val account = signedInAccount
        if (account != null) {
            listener.onSignedIn(account)
        } else {
            listener.onSignInFailed(false, "Google sign-in is not available")
        }
    }
}
