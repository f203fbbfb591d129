/*
 * Keeps the change-password screen and a ChangePasswordViewModel in sync in both directions. Seven
 * observable fields of the view model each own one bit of a dirty mask. A field change, a new view
 * model or invalidateAll sets bits, and the rebind then runs executeBindings, which refreshes only
 * the views whose bits are set. The other way, text watchers copy each typed password back into
 * its field, and the click listeners forward to whichever view model is current when tapped.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.changepassword.ChangePasswordViewModel;

/** Binds R.layout.activity_change_password to a ChangePasswordViewModel: the description, the three password inputs (written back as typed), the format-info and submit clicks, and the content and loading visibility. */
public class ChangePasswordBinding extends ViewDataBinding {
  /**
   * Maps R.id.toolbar to slot 9, the one slot mapBindings finds by view id; slots 0 to 8 come from
   * the tagged views cleared in the constructor.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 9);
  }
  public final Toolbar toolbar;
  public final LinearLayout layoutContent;
  public final TextView textViewDescription;
  public final EditText editTextCurrentPassword;
  public final EditText editTextNewPassword;
  public final EditText editTextConfirmPassword;
  public final TextView textViewPasswordInfo;
  public final Button buttonSubmit;
  public final ProgressBar progressBar;
  protected ChangePasswordViewModel mViewModel;
  /** One bit per observed field (local ids 0 to 6), then one for the view model and one for the first bind. */
  private long mDirtyFlags = -1L;

  public ChangePasswordBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a 10-slot array: 0 is the root, 1 to 8 are the bound views and 9 is the
    // toolbar.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private ChangePasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Seven observed fields, matching local ids 0 to 6 used by updateRegistration and checked in
    // onFieldChange.
    super(bindingComponent, root, 7);
    ((View) bindings[0]).setTag(null);
    this.toolbar = (Toolbar) bindings[9];
    this.layoutContent = (LinearLayout) bindings[1];
    this.layoutContent.setTag(null);
    this.textViewDescription = (TextView) bindings[2];
    this.textViewDescription.setTag(null);
    this.editTextCurrentPassword = (EditText) bindings[3];
    this.editTextCurrentPassword.setTag(null);
    this.editTextNewPassword = (EditText) bindings[4];
    this.editTextNewPassword.setTag(null);
    this.editTextConfirmPassword = (EditText) bindings[5];
    this.editTextConfirmPassword.setTag(null);
    this.textViewPasswordInfo = (TextView) bindings[6];
    this.textViewPasswordInfo.setTag(null);
    this.buttonSubmit = (Button) bindings[7];
    this.buttonSubmit.setTag(null);
    this.progressBar = (ProgressBar) bindings[8];
    this.progressBar.setTag(null);
    setRootTag(root);
    // Fires on every text change, including those made by executeBindings; with no view model set,
    // the typed text is simply not stored.
    TextViewBindingAdapter.setTextWatcher(this.editTextCurrentPassword, null, null, null, () -> {
      ChangePasswordViewModel vm = mViewModel;
      if (vm != null) {
        vm.getCurrentPassword().set(this.editTextCurrentPassword.getText().toString());
      }
    });
    TextViewBindingAdapter.setTextWatcher(this.editTextNewPassword, null, null, null, () -> {
      ChangePasswordViewModel vm = mViewModel;
      if (vm != null) {
        vm.getNewPassword().set(this.editTextNewPassword.getText().toString());
      }
    });
    TextViewBindingAdapter.setTextWatcher(this.editTextConfirmPassword, null, null, null, () -> {
      ChangePasswordViewModel vm = mViewModel;
      if (vm != null) {
        vm.getConfirmPassword().set(this.editTextConfirmPassword.getText().toString());
      }
    });
    // Reads mViewModel at tap time rather than capturing it, so a later setViewModel takes effect
    // without new listeners.
    this.textViewPasswordInfo.setOnClickListener(v -> {
      ChangePasswordViewModel vm = mViewModel;
      if (vm != null) {
        vm.onPasswordInfoClicked();
      }
    });
    this.buttonSubmit.setOnClickListener(v -> {
      ChangePasswordViewModel vm = mViewModel;
      if (vm != null) {
        vm.onSubmitClicked();
      }
    });
    // Replaces the all-ones starting mask with the single full-rebind bit and schedules the first
    // bind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 8 (256) means everything; every block in executeBindings tests it through the combined
      // mask 384.
      mDirtyFlags = 256L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  /** Variable 1 is the view model; any other variable is not in this layout. */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (variableId == 1) {
      setViewModel((ChangePasswordViewModel) variable);
      return true;
    }
    return false;
  }

  public void setViewModel(ChangePasswordViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 7 (128) makes every block run, so each registration moves to the new view model's
      // fields, or is dropped when it is null.
      mDirtyFlags |= 128L;
    }
    notifyPropertyChanged(1);
    requestRebind();
  }

  public ChangePasswordViewModel getViewModel() {
    return mViewModel;
  }

  /** A change of an observed field (property id 0: the value itself) marks its bit. */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // For example, a change to the new-password field, local id 4, sets bit 1 << 4 = 16.
    if (fieldId != 0 || localFieldId < 0 || localFieldId >= 7) {
      return false;
    }
    synchronized (this) {
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  /** Each view is set again when its field, the view model or everything changed. */
  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Reading and clearing under one lock means a change arriving mid-bind sets a fresh bit and
      // gets its own rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ChangePasswordViewModel vm = mViewModel;
    // 384 is 128 | 256. With dirtyFlags 16, only the new-password block runs: 16 & (384 | 16) is
    // nonzero and every other test gives zero.
    long all = 384L;
    if ((dirtyFlags & (all | 1L)) != 0) {
      // Registering before reading makes later changes to this field reach onFieldChange; with no
      // view model the registration is dropped.
      updateRegistration(0, vm != null ? vm.getShowContent() : null);
      this.layoutContent.setVisibility(vm != null && vm.getShowContent().get() ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & (all | 2L)) != 0) {
      updateRegistration(1, vm != null ? vm.getDescription() : null);
      TextViewBindingAdapter.setText(this.textViewDescription, vm != null ? vm.getDescription().get() : null);
    }
    if ((dirtyFlags & (all | 4L)) != 0) {
      updateRegistration(2, vm != null ? vm.isResetPassword() : null);
      // Inverted: the current-password input shows unless a reset is in progress, and also shows
      // when there is no view model.
      this.editTextCurrentPassword.setVisibility(vm != null && vm.isResetPassword().get() ? View.GONE : View.VISIBLE);
    }
    if ((dirtyFlags & (all | 8L)) != 0) {
      updateRegistration(3, vm != null ? vm.getCurrentPassword() : null);
      // TextViewBindingAdapter.setText skips text equal to what is shown, so echoing what the
      // watcher just stored neither loops nor moves the cursor.
      TextViewBindingAdapter.setText(this.editTextCurrentPassword, vm != null ? vm.getCurrentPassword().get() : null);
    }
    if ((dirtyFlags & (all | 16L)) != 0) {
      updateRegistration(4, vm != null ? vm.getNewPassword() : null);
      TextViewBindingAdapter.setText(this.editTextNewPassword, vm != null ? vm.getNewPassword().get() : null);
    }
    if ((dirtyFlags & (all | 32L)) != 0) {
      updateRegistration(5, vm != null ? vm.getConfirmPassword() : null);
      TextViewBindingAdapter.setText(this.editTextConfirmPassword, vm != null ? vm.getConfirmPassword().get() : null);
    }
    if ((dirtyFlags & (all | 64L)) != 0) {
      updateRegistration(6, vm != null ? vm.isLoading() : null);
      this.progressBar.setVisibility(vm != null && vm.isLoading().get() ? View.VISIBLE : View.GONE);
    }
  }
}
