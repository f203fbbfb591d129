package app.api

/** Back-end paths under the "api" gate. */
object ApiEndpoint {
    const val USER_PROFILE = "user/profile"
    const val THIRD_PARTY_LOGIN = "login/thirdParty"
    const val DOWNLOAD_ACCOUNT_BIRTHDAY_NOTE = "note-birthday/download"
    const val DOWNLOAD_ACCOUNT_SINGLE_DAY_NOTE = "note/download"
}
