/*
 * Turns confirmed settings dialogs into their effects: sign-out and account deletion are invoked
 * as plain functions, while the theme and language pickers are dialog click listeners. Each one
 * logs a settings event through the activity first. The pickers write the chosen value to the
 * calendar data store in the activity's lifecycle scope. Only after that write finishes do they
 * notify the settings callback and apply the value app-wide, so the stored preference and what the
 * app shows agree.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.lifecycleScope
import app.preferences.LocalDataKeys
import app.theme.ThemeUtils
import com.google.firebase.auth.FirebaseAuth
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.base.BaseComposeScreenActivity
import com.velrobex.yunocalendar.revamp.ui.settings.DeleteAccountCallback
import com.velrobex.yunocalendar.revamp.ui.settings.LanguageSelectedCallback
import com.velrobex.yunocalendar.revamp.ui.settings.SignOutConfirmedCallback
import com.velrobex.yunocalendar.revamp.ui.settings.SignedOutCallback
import com.velrobex.yunocalendar.revamp.ui.settings.ThemeSelectedCallback
import datastore.calendarDataStore
import kotlinx.coroutines.launch
import language.LanguageUtils

/** Confirmed sign-out: the settings sign the account out, then the screen forgets the user. */
class SignOutAction(
    private val activity: BaseComposeScreenActivity<*>,
    private val onSignedOut: SignedOutCallback,
    private val onSignOutConfirmed: SignOutConfirmedCallback,
) : () -> Unit {

    override fun invoke() {
        activity.logEvent("Settings", "Sign Out")
        // Called before FirebaseAuth signs out, so anything it reads synchronously still sees the
        // signed-in account.
        onSignOutConfirmed.onSignOutConfirmed()
        FirebaseAuth.getInstance().signOut()
        // The user is cleared only after the Firebase sign-out, so onSignedOut runs against a
        // screen with no user.
        activity.currentUser = null
        onSignedOut.onSignedOut()
    }
}

/** Confirmed account deletion request: logged, then passed to the settings. */
class DeleteAccountAction(
    private val activity: BaseComposeScreenActivity<*>,
    private val onDeleteAccount: DeleteAccountCallback,
) : () -> Unit {

    override fun invoke() {
        activity.logEvent("Settings", "Request Account Deletion")
        onDeleteAccount.onDeleteAccount()
    }
}

/** Theme picker row: stores the theme whose label was picked ("light", "dark" or "default") and applies it. */
class ThemeClickListener(
    private val labels: Array<CharSequence>,
    private val activity: BaseComposeScreenActivity<*>,
    private val onThemeSelected: ThemeSelectedCallback,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val label = labels[which].toString()
        // Rows are matched by whether they contain the localized theme name, with dark checked
        // before light. For example, a row containing the dark-theme string stores "dark", and a
        // row matching neither stores "default".
        val theme = when {
            label.contains(activity.getString(R.string.theme_dark)) -> "dark"
            label.contains(activity.getString(R.string.theme_light)) -> "light"
            else -> "default"
        }
        activity.logEvent("Settings", "Changed Theme: $theme")
        // The key name comes from a string resource, so whatever reads the theme back must build
        // its key from the same resource.
        val key = stringPreferencesKey(activity.getString(R.string.key_pref_settings_screen_theme))
        activity.lifecycleScope.launch {
            activity.calendarDataStore.edit { it[key] = theme }
            onThemeSelected.onThemeSelected(which)
            // Applied only after the data store edit has completed, so a restart after the theme
            // change reads the new value.
            ThemeUtils.applyTheme(theme)
        }
    }
}

/** Language picker row: stores the picked language code and makes it the app's locale. */
class LanguageClickListener(
    private val languages: List<Pair<String, String>>,
    private val onLanguageSelected: LanguageSelectedCallback,
    private val activity: BaseComposeScreenActivity<*>,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which indexes languages; the first item of each pair is the code that gets stored and
        // applied.
        val languageCode = languages[which].first
        activity.logEvent("Settings", "Changed Language: $languageCode")
        activity.lifecycleScope.launch {
            activity.calendarDataStore.edit { it[LocalDataKeys.LANGUAGE] = languageCode }
            onLanguageSelected.onLanguageSelected(languageCode)
            // Changing the application locales can recreate activities, so this runs last, after
            // the store write and the callback.
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(LanguageUtils.toLocale(languageCode)))
        }
    }
}
