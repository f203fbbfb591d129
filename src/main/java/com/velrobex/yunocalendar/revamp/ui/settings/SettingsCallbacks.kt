package com.velrobex.yunocalendar.revamp.ui.settings

import java.util.Calendar

/** Called with the index of the theme picked in the theme picker. */
fun interface ThemeSelectedCallback {
    fun onThemeSelected(themeIndex: Int)
}

/** Called with the language code picked in the language picker. */
fun interface LanguageSelectedCallback {
    fun onLanguageSelected(languageCode: String)
}

/** Called with the date picked in the birthday picker. */
fun interface BirthdaySelectedCallback {
    fun onBirthdaySelected(birthday: Calendar)
}

/** Called when the user confirms signing out. */
fun interface SignOutConfirmedCallback {
    fun onSignOutConfirmed()
}

/** Called once the user is signed out. */
fun interface SignedOutCallback {
    fun onSignedOut()
}

/** Called when the user confirms deleting the account. */
fun interface DeleteAccountCallback {
    fun onDeleteAccount()
}
