package app.api

/** Back-end gates and paths for sign-in, sign-out, location and referral calls. */
object AppConstants {
    const val BILLING_ADDRESS = "api"
    const val WEB_ADDRESS = "api"
    const val LOGIN_ADDRESS = "login"
    const val LOGOUT_ADDRESS = "logout"
    const val REPORT_LOCATION_ADDRESS = "location/report"
    const val APPLY_REFERRAL_CODE = "referral/apply"
}
