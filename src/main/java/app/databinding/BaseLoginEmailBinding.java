/*
 * Holds the views of the email sign-in screen and a slot for its LoginEmailViewModel. A concrete
 * subclass finds the views, passes them to the constructor, which stores each one once, and fills
 * and reads the view model itself.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velrobex.yunocalendar.revamp.ui.loginemail.LoginEmailViewModel;

/** Abstract binding of R.layout.activity_login_email: its named views and the bound LoginEmailViewModel. */
public abstract class BaseLoginEmailBinding extends ViewDataBinding {
    public final Button buttonLogin;
    public final TextInputLayout textInputLayoutEmail;
    public final TextInputLayout textInputLayoutPassword;
    public final TextInputEditText editTextEmail;
    public final TextView textViewForgotPassword;
    public final TextView textViewSecondaryStatus;
    public final TextInputEditText editTextPassword;
    public final TextView textViewAction;
    public final Toolbar toolbar;
    /**
     * Nothing in this class assigns it, so it stays null until a subclass sets it.
     */
    protected LoginEmailViewModel viewModel;

    /**
     * The arguments are stored in parameter order. Swapping two of the same type, such as the two
     * TextInputLayouts, the two TextInputEditTexts or any of the TextViews, would still compile
     * but wire the wrong view to each field.
     */
    protected BaseLoginEmailBinding(DataBindingComponent bindingComponent, View root, Button buttonLogin,
            TextInputLayout textInputLayoutEmail, TextInputLayout textInputLayoutPassword,
            TextInputEditText editTextEmail, TextView textViewForgotPassword, TextView textViewSecondaryStatus,
            TextInputEditText editTextPassword, TextView textViewAction, Toolbar toolbar) {
        // The layout observes 8 view-model fields (local field ids 0 to 7).
        super(bindingComponent, root, 8);
        this.buttonLogin = buttonLogin;
        this.textInputLayoutEmail = textInputLayoutEmail;
        this.textInputLayoutPassword = textInputLayoutPassword;
        this.editTextEmail = editTextEmail;
        this.textViewForgotPassword = textViewForgotPassword;
        this.textViewSecondaryStatus = textViewSecondaryStatus;
        this.editTextPassword = editTextPassword;
        this.textViewAction = textViewAction;
        this.toolbar = toolbar;
    }
}
