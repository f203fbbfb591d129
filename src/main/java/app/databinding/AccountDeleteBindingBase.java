package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel;

/** Abstract binding of R.layout.activity_account: its id-bearing views and the bound AccountViewModel. */
public abstract class AccountDeleteBindingBase extends ViewDataBinding {
  public final Button accessTokenInput;
  public final FrameLayout frameLayoutAdview;
  public final Toolbar toolbar;
  protected AccountViewModel mViewModel;

  protected AccountDeleteBindingBase(DataBindingComponent bindingComponent, View root, Button accessTokenInput,
      FrameLayout frameLayoutAdview, Toolbar toolbar) {
    // The layout observes 11 view-model fields (local field ids 0 to 10).
    super(bindingComponent, root, 11);
    this.accessTokenInput = accessTokenInput;
    this.frameLayoutAdview = frameLayoutAdview;
    this.toolbar = toolbar;
  }
}
