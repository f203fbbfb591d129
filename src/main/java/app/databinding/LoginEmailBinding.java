/*
 * Binds a login-by-email screen to a LoginEmailViewModel. The constructor maps the inflated views,
 * creates five click callbacks and schedules a first bind. When an observable field in the view
 * model changes, onFieldChange sets a bit in mDirtyFlags, and setVariable sets a separate bit for
 * a new view model. executeBindings then reads and clears those bits and pushes only the affected
 * text, error and visibility values into the views. Clicks return through onCallbackClick, which
 * routes each one by callback id to the navigator or to the view model's login and retry methods,
 * and two inverse listeners copy typed email and password text back into the view model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.loginemail.LoginEmailViewModel;

import app.ui.base.BaseViewModel;
import app.binding.text.TextBindingAdaptersKt;
import callback.ClickListener;
import kotlin.text.StringsKt;
import login.LoginEmailNavigator;

public final class LoginEmailBinding extends BaseLoginEmailBinding implements ClickListener.Listener {

    /**
     * Gives slots 17 to 20 of the binding array to views that have ids but no bound expression.
     * mapBindings fills the lower slots, and slot 17 becomes the toolbar handed to the base class.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 17);
        sViewsWithIds.put(R.id.relative_layout_bottom_options, 18);
        sViewsWithIds.put(R.id.text_view_description, 19);
        sViewsWithIds.put(R.id.image_view_login, 20);
    }

    /**
     * Each callback carries the id that onCallbackClick switches on: 1 is the secondary status
     * text, 2 the action text, 3 forgot password, 4 the login button and 5 the submit button.
     */
    public final ClickListener mCallback2;
    public final ClickListener mCallback4;
    public final ClickListener mCallback3;
    public final ClickListener mCallback1;
    public final ClickListener mCallback5;

    /**
     * Inverse listeners that copy edited text back into the view model. They are attached to the
     * two edit texts only during a bind that has bit 0x200 set.
     */
    public EmailWatcher emailWatcher = new EmailWatcher();

    public PasswordWatcher passwordWatcher = new PasswordWatcher();
    /**
     * Bit set of pending updates: 0x1 email, 0x2 password, 0x4 status, 0x8 secondary status, 0x10
     * isProgress, 0x20 isProgressShown, 0x40 password error, 0x80 email error, 0x100 view model
     * and 0x200 initial bind. Every read and write of it happens under the instance lock, and the
     * constructor ends by resetting it to 0x200 through invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public final FrameLayout frameLayoutContainer;
    public final RelativeLayout relativeLayoutContent;
    public final FrameLayout frameLayoutEmail;
    public final ProgressBar progressBarPrimary;
    public final NestedScrollView scrollViewContent;
    public final TextView textViewStatus;
    public final Button buttonSubmit;
    public final FrameLayout frameLayoutLoading;
    public final ProgressBar progressBarSecondary;

    public LoginEmailBinding(DataBindingComponent bindingComponent, View root) {
        // Asks mapBindings for 21 slots, one more than the highest index in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }

    private LoginEmailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 0 to 16 hold the views the layout binds and slot 17 holds the toolbar from
        // sViewsWithIds. An index that points at a view of another type fails with a
        // ClassCastException here.
        super(bindingComponent, root, (Button) bindings[5], (TextInputLayout) bindings[8], (TextInputLayout) bindings[6],
                (TextInputEditText) bindings[9], (TextView) bindings[4], (TextView) bindings[2],
                (TextInputEditText) bindings[7], (TextView) bindings[3], (Toolbar) bindings[17]);
        this.buttonLogin.setTag(null);
        this.frameLayoutContainer = (FrameLayout) bindings[0];
        this.frameLayoutContainer.setTag(null);
        this.relativeLayoutContent = (RelativeLayout) bindings[1];
        this.relativeLayoutContent.setTag(null);
        this.frameLayoutEmail = (FrameLayout) bindings[10];
        this.frameLayoutEmail.setTag(null);
        this.progressBarPrimary = (ProgressBar) bindings[11];
        this.progressBarPrimary.setTag(null);
        this.scrollViewContent = (NestedScrollView) bindings[12];
        this.scrollViewContent.setTag(null);
        this.textViewStatus = (TextView) bindings[13];
        this.textViewStatus.setTag(null);
        this.buttonSubmit = (Button) bindings[14];
        this.buttonSubmit.setTag(null);
        this.frameLayoutLoading = (FrameLayout) bindings[15];
        this.frameLayoutLoading.setTag(null);
        this.progressBarSecondary = (ProgressBar) bindings[16];
        this.progressBarSecondary.setTag(null);
        this.textInputLayoutEmail.setTag(null);
        this.textInputLayoutPassword.setTag(null);
        this.editTextEmail.setTag(null);
        this.textViewForgotPassword.setTag(null);
        this.textViewSecondaryStatus.setTag(null);
        this.editTextPassword.setTag(null);
        this.textViewAction.setTag(null);
        // Stores this binding on the root view under R.id.dataBinding so it can be looked up from
        // the view later.
        root.setTag(R.id.dataBinding, this);
        this.mCallback1 = new ClickListener(this, 1);
        this.mCallback4 = new ClickListener(this, 4);
        this.mCallback2 = new ClickListener(this, 2);
        this.mCallback5 = new ClickListener(this, 5);
        this.mCallback3 = new ClickListener(this, 3);
        // Requests the first full bind, which installs the listeners and fills every bound view.
        invalidateAll();
    }

    /**
     * Dispatches a click by callback id. Cases 1 and 2 only notify the navigator, case 3 passes
     * the trimmed email (or null when unset) to the forgot-password handler, case 4 logs in, and
     * case 5 retries or stops progress. Every case does nothing while no view model is set.
     */
    @Override
    public final void onCallbackClick(int sourceId) {
        switch (sourceId) {
            case 1: {
                BaseViewModel baseViewModel = this.viewModel;
                if (baseViewModel != null) {
                    LoginEmailNavigator instance = (LoginEmailNavigator) baseViewModel.navigator;
                    if (instance != null) {
                        instance.onSecondaryStatusClicked();
                    }
                }
                break;
            }
            case 2: {
                BaseViewModel baseViewModel = this.viewModel;
                if (baseViewModel != null) {
                    LoginEmailNavigator instance = (LoginEmailNavigator) baseViewModel.navigator;
                    if (instance != null) {
                        instance.onActionClicked();
                    }
                }
                break;
            }
            case 3: {
                LoginEmailViewModel loginViewModel = this.viewModel;
                if (loginViewModel != null) {
                    LoginEmailNavigator instance = loginViewModel.navigator;
                    if (instance != null) {
                        String email = loginViewModel.email.get();
                        instance.onForgotPasswordClicked(email != null ? StringsKt.trim((CharSequence) email).toString() : null);
                    }
                }
                break;
            }
            case 4: {
                LoginEmailViewModel loginViewModel = this.viewModel;
                if (loginViewModel != null) {
                    String email = loginViewModel.email.get();
                    loginViewModel.login(email != null ? StringsKt.trim((CharSequence) email).toString() : null, loginViewModel.password.get(), false);
                }
                break;
            }
            case 5: {
                LoginEmailViewModel loginViewModel = this.viewModel;
                if (loginViewModel != null) {
                    // When canRetry is false, the submit button only clears isProgress, which
                    // raises bit 0x10 and restores the content layout on the next pass.
                    if (loginViewModel.canRetry) {
                        loginViewModel.retry(loginViewModel.retryRequest);
                    } else {
                        loginViewModel.isProgress.set(false);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the lone 0x200 left by invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        // Replaces rather than ORs the flags. Dropping the field bits loses nothing, because 0x200
        // alone matches every mask in executeBindings.
        synchronized(this) {
            mDirtyFlags = 512L;
        }
        requestRebind();
    }

    /**
     * localFieldId is the index passed to updateRegistration in executeBindings, from 0 for email
     * to 7 for the email error. An unknown index returns false, so no rebind is requested.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return onChangeViewModelEmail((ObservableField) object,
                        fieldId);
            case 1:
                return onChangeViewModelPassword((ObservableField) object,
                        fieldId);
            case 2:
                return onChangeViewModelStatus((ObservableField) object,
                        fieldId);
            case 3:
                return onChangeViewModelSecondaryStatus((ObservableField) object,
                        fieldId);
            case 4:
                return onChangeViewModelIsProgress((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeViewModelIsProgressShown((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeViewModelPasswordErrorMessage((ObservableField) object, fieldId);
            case 7:
                return onChangeViewModelEmailErrorMessage((ObservableField) object, fieldId);
            default:
                return false;

        }
    }

    /**
     * Only fieldId 0, the whole-value change that ObservableField.set reports, marks the email
     * bit. Returning true tells the base class to schedule a rebind. The seven handlers below
     * follow the same pattern for bits 0x2 through 0x80.
     */
    private boolean onChangeViewModelEmail(ObservableField field, int sourceId) {
        switch (sourceId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelPassword(ObservableField field, int sourceId) {
        switch (sourceId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelStatus(ObservableField field, int sourceId) {
        switch (sourceId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelSecondaryStatus(ObservableField field, int sourceId) {
        switch (sourceId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 8L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelIsProgress(ObservableBoolean field, int sourceId) {
        switch (sourceId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 16L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelIsProgressShown(ObservableBoolean field, int sourceId) {
        switch (sourceId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 32L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelPasswordErrorMessage(ObservableField field, int sourceId) {
        switch (sourceId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 64L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelEmailErrorMessage(ObservableField field, int sourceId) {
        switch (sourceId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 128L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 1, the view model, is accepted. It sets bit 0x100, which appears in every
     * field mask, so every field re-registers against the new model on the next bind. Any other id
     * returns false and changes nothing.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            this.viewModel = (LoginEmailViewModel) variable;
            synchronized(this) {
                mDirtyFlags |= 256L;
            }
            notifyChange();
            requestRebind();
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Copies and zeroes mDirtyFlags under the lock, so a change that arrives during this pass sets
     * a fresh bit and leads to another pass instead of being lost. Each value is read only when
     * its own bit, 0x100 or 0x200 is set. For example, a change to status alone leaves flags at
     * 0x4, so only textViewStatus is updated.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        LoginEmailViewModel viewModel = this.viewModel;
        String viewModelEmailGetValue;
        String viewModelSecondaryStatusGetValue;
        int isProgressGetPOJOVISIBLEOrGONE;
        int inverseViewModelIsProgressGetPOJORELATIVE_LAYOUT;
        int isProgressVISIBLEOrGONE;
        String viewModelPasswordErrorMessageGetValue;
        String viewModelEmailErrorMessageGetValue;
        String viewModelStatusGetValue;
        String viewModelPasswordGetValue;
        int isProgressVISIBLEOrGONE2;

        // Each low bit marks one observable field, 0x100 the view model, 0x200 the initial bind
        if ((dirtyFlags & 0x3ffL) != 0L) {
            if ((dirtyFlags & 0x301L) != 0L) {
                ObservableField<String> viewModelEmail = viewModel != null ? viewModel.email : null;
                // updateRegistration moves the slot-0 listener to the current email field, or
                // removes it when there is no view model; in that case the value is null.
                updateRegistration(0, viewModelEmail);
                viewModelEmailGetValue = viewModelEmail != null ? viewModelEmail.get() : null;
            } else {
                viewModelEmailGetValue = null;
            }
            if ((dirtyFlags & 0x302L) != 0L) {
                ObservableField<String> viewModelPassword = viewModel != null ? viewModel.password : null;
                updateRegistration(1, viewModelPassword);
                viewModelPasswordGetValue = viewModelPassword != null ? viewModelPassword.get() : null;
            } else {
                viewModelPasswordGetValue = null;
            }
            if ((dirtyFlags & 0x304L) != 0L) {
                ObservableField<String> viewModelStatus = viewModel != null ? viewModel.status : null;
                updateRegistration(2, viewModelStatus);
                viewModelStatusGetValue = viewModelStatus != null ? viewModelStatus.get() : null;
            } else {
                viewModelStatusGetValue = null;
            }
            if ((dirtyFlags & 0x308L) != 0L) {
                ObservableField<String> viewModelSecondaryStatus = viewModel != null ? viewModel.secondaryStatus : null;
                updateRegistration(3, viewModelSecondaryStatus);
                viewModelSecondaryStatusGetValue = viewModelSecondaryStatus != null ? viewModelSecondaryStatus.get() : null;
            } else {
                viewModelSecondaryStatusGetValue = null;
            }
            long isProgressDirtyFlag = dirtyFlags & 0x310L;
            if (isProgressDirtyFlag != 0L) {
                ObservableBoolean isProgress = viewModel != null ? viewModel.isProgress : null;
                updateRegistration(4, isProgress);
                // With no view model the flag reads as false, so the content layout shows and the
                // scroll view hides.
                boolean isProgressGetPOJO = isProgress != null ? isProgress.get() : false;
                if (isProgressDirtyFlag != 0L) {
                    dirtyFlags |= isProgressGetPOJO ? 0x800L : 0x400L;
                }
                // When isProgress is true, scrollViewContent becomes VISIBLE and
                // relativeLayoutContent GONE; when it is false, the reverse.
                boolean inverseViewModelIsProgressGetPOJO = !isProgressGetPOJO;
                isProgressGetPOJOVISIBLEOrGONE = isProgressGetPOJO ? View.VISIBLE : View.GONE;
                if ((dirtyFlags & 0x310L) != 0L) {
                    dirtyFlags |= inverseViewModelIsProgressGetPOJO ? 0x20000L : 0x10000L;
                }
                inverseViewModelIsProgressGetPOJORELATIVE_LAYOUT = inverseViewModelIsProgressGetPOJO ? View.VISIBLE : View.GONE;
            } else {
                // These zeros are never applied, because the visibility setters below run under
                // the same 0x310 mask that led to this branch.
                isProgressGetPOJOVISIBLEOrGONE = 0;
                inverseViewModelIsProgressGetPOJORELATIVE_LAYOUT = 0;
            }
            long isProgressShownDirtyFlag = dirtyFlags & 0x320L;
            if (isProgressShownDirtyFlag != 0L) {
                ObservableBoolean isProgressShown = viewModel != null ? viewModel.isProgressShown : null;
                updateRegistration(5, isProgressShown);
                boolean isProgressShownGetPOJO = isProgressShown != null ? isProgressShown.get() : false;
                if (isProgressShownDirtyFlag != 0L) {
                    dirtyFlags |= isProgressShownGetPOJO ? 0x2000L : 0x1000L;
                }
                // When isProgressShown is true, frameLayoutEmail, frameLayoutLoading and both
                // progress bars show and buttonLogin is hidden; when it is false, each of these is
                // reversed.
                isProgressVISIBLEOrGONE = isProgressShownGetPOJO ? View.VISIBLE : View.GONE;
                boolean inverseIsProgressShownGetPOJO = !isProgressShownGetPOJO;
                if ((dirtyFlags & 0x320L) != 0L) {
                    dirtyFlags |= inverseIsProgressShownGetPOJO ? 0x8000L : 0x4000L;
                }
                isProgressVISIBLEOrGONE2 = inverseIsProgressShownGetPOJO ? View.VISIBLE : View.GONE;
            } else {
                isProgressVISIBLEOrGONE = 0;
                isProgressVISIBLEOrGONE2 = 0;
            }
            if ((dirtyFlags & 0x340L) != 0L) {
                ObservableField<String> viewModelPasswordErrorMessage = viewModel != null ? viewModel.passwordErrorMessage : null;
                updateRegistration(6, viewModelPasswordErrorMessage);
                viewModelPasswordErrorMessageGetValue = viewModelPasswordErrorMessage != null ? viewModelPasswordErrorMessage.get() : null;
            } else {
                viewModelPasswordErrorMessageGetValue = null;
            }
            if ((dirtyFlags & 0x380L) != 0L) {
                ObservableField<String> viewModelEmailErrorMessage = viewModel != null ? viewModel.emailErrorMessage : null;
                updateRegistration(7, viewModelEmailErrorMessage);
                viewModelEmailErrorMessageGetValue = viewModelEmailErrorMessage != null ? viewModelEmailErrorMessage.get() : null;
            } else {
                viewModelEmailErrorMessageGetValue = null;
            }
        } else {
            // With no bit of 0x3ff set, these placeholders reach no view, because every setter
            // below is guarded by a mask inside 0x3ff.
            viewModelEmailErrorMessageGetValue = null;
            viewModelEmailGetValue = null;
            viewModelPasswordErrorMessageGetValue = null;
            viewModelPasswordGetValue = null;
            viewModelSecondaryStatusGetValue = null;
            isProgressGetPOJOVISIBLEOrGONE = 0;
            inverseViewModelIsProgressGetPOJORELATIVE_LAYOUT = 0;
            isProgressVISIBLEOrGONE = 0;
            isProgressVISIBLEOrGONE2 = 0;
            viewModelStatusGetValue = null;
        }
        // Click listeners and text watchers are attached only when 0x200 is set, which after
        // construction happens again only through invalidateAll.
        if ((dirtyFlags & 0x200L) != 0L) {
            // Events
            this.buttonLogin.setOnClickListener(this.mCallback4);
            this.buttonSubmit.setOnClickListener(this.mCallback5);
            TextBindingAdaptersKt.bindTextWatcher(this.editTextEmail, emailWatcher);
            this.textViewForgotPassword.setOnClickListener(this.mCallback3);
            this.textViewSecondaryStatus.setOnClickListener(this.mCallback1);
            TextBindingAdaptersKt.bindTextWatcher(this.editTextPassword, passwordWatcher);
            this.textViewAction.setOnClickListener(this.mCallback2);
        }
        if ((dirtyFlags & 0x320L) != 0L) {
            this.buttonLogin.setVisibility(isProgressVISIBLEOrGONE2);
            this.frameLayoutEmail.setVisibility(isProgressVISIBLEOrGONE);
            this.progressBarPrimary.setVisibility(isProgressVISIBLEOrGONE);
            this.frameLayoutLoading.setVisibility(isProgressVISIBLEOrGONE);
            this.progressBarSecondary.setVisibility(isProgressVISIBLEOrGONE);
        }
        if ((dirtyFlags & 0x310L) != 0L) {
            this.relativeLayoutContent.setVisibility(inverseViewModelIsProgressGetPOJORELATIVE_LAYOUT);
            this.scrollViewContent.setVisibility(isProgressGetPOJOVISIBLEOrGONE);
        }
        if ((dirtyFlags & 0x304L) != 0L) {
            TextBindingAdaptersKt.setTextIfChanged(this.textViewStatus, viewModelStatusGetValue);
        }
        if ((dirtyFlags & 0x380L) != 0L) {
            // A null message clears the layout's error display, so the error disappears when the
            // view model resets the field or when no view model is set.
            this.textInputLayoutEmail.setError(viewModelEmailErrorMessageGetValue);
        }
        if ((dirtyFlags & 0x340L) != 0L) {
            this.textInputLayoutPassword.setError(viewModelPasswordErrorMessageGetValue);
        }
        if ((dirtyFlags & 0x301L) != 0L) {
            // Feeding the email back into its own edit text closes the loop with EmailWatcher:
            // typing sets the email field, which raises bit 0x1 and sends the value here on the
            // next pass.
            TextBindingAdaptersKt.setTextIfChanged(this.editTextEmail, viewModelEmailGetValue);
        }
        if ((dirtyFlags & 0x308L) != 0L) {
            TextBindingAdaptersKt.setTextIfChanged(this.textViewSecondaryStatus, viewModelSecondaryStatusGetValue);
        }
        if ((dirtyFlags & 0x302L) != 0L) {
            TextBindingAdaptersKt.setTextIfChanged(this.editTextPassword, viewModelPasswordGetValue);
        }
    }

    // Writes the email input back into the view model
    private class EmailWatcher implements InverseBindingListener {

        /**
         * Reads the edit text's current string and stores it in the email field, and does nothing
         * while no view model or field is set. The set reports fieldId 0, so
         * onChangeViewModelEmail marks bit 0x1.
         */
        @Override
        public final void onChange() {
            String value = TextBindingAdaptersKt.getTextString(editTextEmail);
            LoginEmailViewModel viewModel = LoginEmailBinding.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> email = viewModel.email;
                if (email != null) {
                    email.set(value);
                }
            }
        }
    }

    // Writes the password input back into the view model
    private class PasswordWatcher implements InverseBindingListener {

        /**
         * Mirrors the email watcher for the password field and bit 0x2. The value is stored
         * exactly as typed, and nothing here or in onCallbackClick trims it.
         */
        @Override
        public final void onChange() {
            String value = TextBindingAdaptersKt.getTextString(editTextPassword);
            LoginEmailViewModel viewModel = LoginEmailBinding.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> password = viewModel.password;
                if (password != null) {
                    password.set(value);
                }
            }
        }
    }
}
