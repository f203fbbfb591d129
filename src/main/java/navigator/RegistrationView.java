package navigator;

import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile;

/** The registration form as its view model and binding drive it. */
public interface RegistrationView {

    /** Returns the new account's e-mail and password to the login screen. */
    void navigateBackToLogin(String email, String password);

    void startVerifyAccountActivity(String emailAddress);

    void showChangePasswordFormatInfo();

    /** Opens the birthday picker; the argument is the first day of the week. */
    void showBirthdayPicker(int requestCode);

    /** Returns after a third-party account was linked; the profile may be null when linking failed. */
    void navigateBackToPrevious(UserProfile userProfile);

    void showLoading();

    void hideLoading();

    void showErrorMessage(Throwable e);
}
