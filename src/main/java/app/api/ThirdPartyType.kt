package app.api

/** The third-party sign-in providers, as sent in ThirdPartyLoginRequest.third_party_type. */
object ThirdPartyType {
    const val GOOGLE = "GOOGLE_SIGN_IN"
    const val FACEBOOK = "FACEBOOK_SIGN_IN"
    const val TWITTER = "TWITTER_SIGN_IN"
    const val APPLE_ID = "APPLE_ID_SIGN_IN"
}
