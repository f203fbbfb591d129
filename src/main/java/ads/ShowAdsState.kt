package ads

/** Whether the app shows ads to this user. */
enum class ShowAdsState {
    YES,
    NO
}
