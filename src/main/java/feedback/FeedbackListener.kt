package feedback

/** How a feedback message left the app. */
interface FeedbackListener {
    fun onFeedbackViaPhoneEmailClient()

    fun onFeedbackAnonymouslyError(throwable: Throwable)

    fun onFeedbackNonAnonymouslySuccess(senderEmail: String)

    fun onFeedbackAnonymouslySuccess()
}
