package com.velrobex.yunocalendar.revamp.ui.base

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import app.data.DataManager
import com.google.firebase.auth.FirebaseAuth
import com.velrobex.auth.YunoUser
import com.velrobex.yunocalendar.revamp.ui.login.LoginActivity

/** A Compose screen's sign-in: who is signed in, and the login screen when someone must sign in. */
class SignInState(private val screen: BaseComposeScreenActivity<*>) {

    fun isSignInNeeded(): Boolean = screen.currentUser == null

    /** Opens the login screen; its result comes back through the screen's signInLauncher. */
    fun signIn(activity: Activity) {
        screen.signInLauncher.launch(Intent(activity, LoginActivity::class.java))
    }

    /** Reads the signed-in account again and hands it to the screen: the Firebase user, else the app's own login (its cached profile). */
    fun refreshLoginState() {
        val user = FirebaseAuth.getInstance().currentUser
        val profile = (screen.viewModel.dataManager as? DataManager)?.getCachedUserProfile()
        screen.currentUser = user?.let { YunoUser(id = it.uid, email = it.email, name = it.displayName) }
            ?: profile?.let { YunoUser(id = it.email.orEmpty(), email = it.email, name = it.name, birthday = it.strBirthday) }
    }

    fun onSignInResult(result: ActivityResult) {
        refreshLoginState()
        if (result.resultCode == Activity.RESULT_OK) screen.onSignInSuccess()
    }
}
