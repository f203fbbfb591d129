/*
 * Callbacks the onboarding view model uses to open pages, links and account screens, and to show
 * loading.
 */
package navigators

import app.base.LoginView

/** The onboarding screen as its view model drives it. */
interface OnBoardingNavigator : LoginView {

    fun openFullScreenImage(imageUrl: String)

    fun openPrivacyPolicy()

    fun openWebsite(webUrl: String)

    fun finishOnboarding()

    fun openTermsOfService()

    fun navigateToRegistration()

    fun navigateToLogin()

    fun navigateToReferralForm()

    fun showLoading()

    fun hideLoading()

    /**
     * The progress pair defaults to the loading pair, so implementers only need to supply
     * showLoading and hideLoading.
     */
    fun showProgress() = showLoading()

    fun hideProgress() = hideLoading()
}
