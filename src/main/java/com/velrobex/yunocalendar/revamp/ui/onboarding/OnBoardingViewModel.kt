/*
 * Backs the onboarding screen. The LiveData fields hold notification content for the layout. Every
 * click handler only forwards to the navigator, and does nothing while it is null. onInit marks
 * onboarding as done before it shows the content. login signs in with the given credentials and
 * reports a failed result through the navigator. On success it reads the profile to choose between
 * the referral form and finishing onboarding. Both outcomes hide progress before they navigate.
 */
package com.velrobex.yunocalendar.revamp.ui.onboarding

import androidx.lifecycle.MutableLiveData
import app.data.ApiResult
import app.data.DataManager
import base.BaseNavigatorViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import navigators.OnBoardingNavigator

/** Onboarding: the notification content it was opened with, the sign-in choices and the sign-in after registration. */
@HiltViewModel
class OnBoardingViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseNavigatorViewModel<OnBoardingNavigator>(dataManager, schedulerProvider) {

    val titleState = MutableLiveData<String>()
    val bodyState = MutableLiveData<String>()
    val imageUrlState = MutableLiveData<String>()
    val hasImageState = MutableLiveData(false)
    val websiteUrlState = MutableLiveData<String>()
    val hasWebsiteState = MutableLiveData(false)

    /** Onboarding counts as seen once shown, so the next start opens the main screen. */
    suspend fun onInit() {
        // The flag is stored before the content is made visible, so the next start skips
        // onboarding even if the user leaves right away.
        dataManager.setOnboarded(true)
        setContentVisible(true)
    }

    /** Signs in with the credentials just registered; a first login goes on to the referral form. */
    suspend fun login(email: String, password: String) {
        val result = dataManager.loginWithEmailPassword(email, password)
        // Any status other than success ends here. A null error is replaced by a generic exception
        // built from errorMessage().
        if (result.status != ApiResult.STATUS_SUCCESS) {
            navigator?.hideProgress()
            navigator?.showErrorMessage(result.error ?: Exception(errorMessage()))
            return
        }
        // A null profile, a null flag or a failed read all count as not a first login, so the user
        // still leaves onboarding. Cancellation is rethrown so a cancelled coroutine stops instead
        // of navigating.
        val isFirstLogin = try {
            dataManager.getUserProfile().data?.isFirstLogin == true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
        navigator?.hideProgress()
        if (isFirstLogin) navigator?.navigateToReferralForm() else navigator?.finishOnboarding()
    }

    fun onLoginClicked() {
        navigator?.navigateToLogin()
    }

    fun onRegisterClicked() {
        navigator?.navigateToRegistration()
    }

    fun onSkipClicked() {
        navigator?.finishOnboarding()
    }

    fun onPrivacyPolicyClicked() {
        navigator?.openPrivacyPolicy()
    }

    fun onTermsOfServiceClicked() {
        navigator?.openTermsOfService()
    }

    fun onImageClicked() {
        // An unset image URL is passed on as an empty string; onWebsiteClicked does the same with
        // the website URL.
        navigator?.openFullScreenImage(imageUrlState.value ?: "")
    }

    fun onWebsiteClicked() {
        navigator?.openWebsite(websiteUrlState.value ?: "")
    }
}
