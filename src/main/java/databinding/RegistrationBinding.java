/*
 * Binds the registration form's views to a RegistrationViewModel in both directions. Each text
 * watcher copies what the user types into the matching observable field. Twelve fields are
 * registered in executeBindings, and a change to one sets its bit in mDirtyFlags so the next pass
 * rewrites only that view. Bit 12 stands for a new view model and bit 13 for a full rebind; either
 * makes every block run. The password-info text, the birthday text and the Register button forward
 * taps to the view model's navigator or to a RegisterAccountAction, and each listener does nothing
 * while no view model is set.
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
import com.velrobex.yunocalendar.revamp.ui.registration.RegisterAccountAction;
import com.velrobex.yunocalendar.revamp.ui.registration.RegistrationViewModel;
import util.CalendarUtils;

/** Binds R.layout.activity_registration to a RegistrationViewModel: the form inputs (written back as typed), the birthday text that opens the picker, the password-format info, the Register button, and the content and loading visibility. */
public class RegistrationBinding extends ViewDataBinding {
  /**
   * Views that have an id but no binding expression, mapped to their slots in the bindings array:
   * the toolbar to 14 and the login button to 15.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 14);
    sViewsWithIds.put(R.id.button_login, 15);
  }
  public final Toolbar toolbar;
  public final Button buttonLogin;
  public final LinearLayout layoutContent;
  public final EditText editTextEmail;
  public final EditText editTextPassword;
  public final TextView textViewPasswordInfo;
  public final EditText editTextConfirmPassword;
  public final EditText editTextName;
  public final TextView textViewBirthday;
  public final EditText editTextPhoneNumber;
  public final EditText editTextGender;
  public final EditText editTextAddress;
  public final EditText editTextNationality;
  public final EditText editTextOccupation;
  public final Button buttonRegister;
  public final ProgressBar progressBar;
  protected RegistrationViewModel mViewModel;
  /** One bit per observed field (local ids 0 to 11), then one for the view model and one for the first bind. */
  private long mDirtyFlags = -1L;

  public RegistrationBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills 17 slots: 0 is the root, 1 to 13 and 16 are the bound views, and 14 and 15
    // come from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
  }

  private RegistrationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 12 observable fields are registered, local ids 0 to 11, matching the low twelve bits of
    // mDirtyFlags.
    super(bindingComponent, root, 12);
    ((View) bindings[0]).setTag(null);
    this.toolbar = (Toolbar) bindings[14];
    this.buttonLogin = (Button) bindings[15];
    this.layoutContent = (LinearLayout) bindings[1];
    this.layoutContent.setTag(null);
    this.editTextEmail = (EditText) bindings[2];
    this.editTextEmail.setTag(null);
    this.editTextPassword = (EditText) bindings[3];
    this.editTextPassword.setTag(null);
    this.textViewPasswordInfo = (TextView) bindings[4];
    this.textViewPasswordInfo.setTag(null);
    this.editTextConfirmPassword = (EditText) bindings[5];
    this.editTextConfirmPassword.setTag(null);
    this.editTextName = (EditText) bindings[6];
    this.editTextName.setTag(null);
    this.textViewBirthday = (TextView) bindings[7];
    this.textViewBirthday.setTag(null);
    this.editTextPhoneNumber = (EditText) bindings[8];
    this.editTextPhoneNumber.setTag(null);
    this.editTextGender = (EditText) bindings[9];
    this.editTextGender.setTag(null);
    this.editTextAddress = (EditText) bindings[10];
    this.editTextAddress.setTag(null);
    this.editTextNationality = (EditText) bindings[11];
    this.editTextNationality.setTag(null);
    this.editTextOccupation = (EditText) bindings[12];
    this.editTextOccupation.setTag(null);
    this.buttonRegister = (Button) bindings[16];
    this.buttonRegister.setTag(null);
    this.progressBar = (ProgressBar) bindings[13];
    this.progressBar.setTag(null);
    // Tags the root with this binding so the binding can be found from the view.
    setRootTag(root);
    // Typed text goes into the view model's field, and the field's change then rebinds this same
    // EditText. TextViewBindingAdapter.setText leaves the text alone when its contents are
    // unchanged, so the cursor stays put and the loop ends there.
    TextViewBindingAdapter.setTextWatcher(this.editTextEmail, null, null, null, () -> {
      RegistrationViewModel vm = mViewModel;
      if (vm != null) {
        vm.getEmail().set(this.editTextEmail.getText().toString());
      }
    });
    TextViewBindingAdapter.setTextWatcher(this.editTextPassword, null, null, null, () -> {
      RegistrationViewModel vm = mViewModel;
      if (vm != null) {
        vm.getPassword().set(this.editTextPassword.getText().toString());
      }
    });
    // The info tap is dropped when the view model has no navigator.
    this.textViewPasswordInfo.setOnClickListener(v -> {
      RegistrationViewModel vm = mViewModel;
      if (vm != null) {
        if (vm.navigator != null) vm.navigator.showChangePasswordFormatInfo();
      }
    });
    TextViewBindingAdapter.setTextWatcher(this.editTextConfirmPassword, null, null, null, () -> {
      RegistrationViewModel vm = mViewModel;
      if (vm != null) {
        vm.getConfirmPassword().set(this.editTextConfirmPassword.getText().toString());
      }
    });
    TextViewBindingAdapter.setTextWatcher(this.editTextName, null, null, null, () -> {
      RegistrationViewModel vm = mViewModel;
      if (vm != null) {
        vm.getName().set(this.editTextName.getText().toString());
      }
    });
    this.textViewBirthday.setOnClickListener(v -> {
      RegistrationViewModel vm = mViewModel;
      if (vm != null) {
        // The picker gets its first day of the week from CalendarUtils, fed by the data manager's
        // Monday-first setting.
        if (vm.navigator != null) vm.navigator.showBirthdayPicker(CalendarUtils.getFirstDayOfWeek(vm.dataManager.cEnableMondayAsFirstDayOfWeek()));
      }
    });
    TextViewBindingAdapter.setTextWatcher(this.editTextPhoneNumber, null, null, null, () -> {
      RegistrationViewModel vm = mViewModel;
      if (vm != null) {
        vm.getPhoneNumber().set(this.editTextPhoneNumber.getText().toString());
      }
    });
    TextViewBindingAdapter.setTextWatcher(this.editTextGender, null, null, null, () -> {
      RegistrationViewModel vm = mViewModel;
      if (vm != null) {
        vm.getGender().set(this.editTextGender.getText().toString());
      }
    });
    TextViewBindingAdapter.setTextWatcher(this.editTextAddress, null, null, null, () -> {
      RegistrationViewModel vm = mViewModel;
      if (vm != null) {
        vm.getAddress().set(this.editTextAddress.getText().toString());
      }
    });
    TextViewBindingAdapter.setTextWatcher(this.editTextNationality, null, null, null, () -> {
      RegistrationViewModel vm = mViewModel;
      if (vm != null) {
        vm.getNationality().set(this.editTextNationality.getText().toString());
      }
    });
    TextViewBindingAdapter.setTextWatcher(this.editTextOccupation, null, null, null, () -> {
      RegistrationViewModel vm = mViewModel;
      if (vm != null) {
        vm.getOccupation().set(this.editTextOccupation.getText().toString());
      }
    });
    // Each tap builds a new RegisterAccountAction around the current view model.
    this.buttonRegister.setOnClickListener(v -> {
      RegistrationViewModel vm = mViewModel;
      if (vm != null) {
        new RegisterAccountAction(vm).onRegisterClicked();
      }
    });
    // Marks a full rebind so the first pending-bindings pass fills every view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 13 (8192) alone is the full-rebind flag. It replaces any field bits, since it already
      // makes every block in executeBindings run.
      mDirtyFlags = 8192L;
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
      setViewModel((RegistrationViewModel) variable);
      return true;
    }
    return false;
  }

  public void setViewModel(RegistrationViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 12 (4096) marks a new view model. Like bit 13, it runs every block, so each field is
      // registered again on the new model.
      mDirtyFlags |= 4096L;
    }
    // Tells listeners of this binding that variable 1 changed.
    notifyPropertyChanged(1);
    requestRebind();
  }

  public RegistrationViewModel getViewModel() {
    return mViewModel;
  }

  /** A change of an observed field (property id 0: the value itself) marks its bit. */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Anything but a whole-value change (property id 0) of one of the twelve registered fields is
    // ignored, and returning false tells the base class that no rebind is needed.
    if (fieldId != 0 || localFieldId < 0 || localFieldId >= 12) {
      return false;
    }
    synchronized (this) {
      // Example: the email field, local id 1, sets bit 1 << 1 = 2, so only the email block runs in
      // the next pass.
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  /** Each view is set again when its field, the view model or everything changed. */
  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Flags are read and cleared under the lock, so a change that arrives while views are being
      // set marks the flags again for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    RegistrationViewModel vm = mViewModel;
    // 12288 is 4096 | 8192, the view-model bit and the full-rebind bit, and it is OR-ed into every
    // block's test.
    long all = 12288L;
    if ((dirtyFlags & (all | 1L)) != 0) {
      // Registering null when there is no view model drops the watch on the previous field in slot
      // 0.
      updateRegistration(0, vm != null ? vm.contentVisible : null);
      // With no view model, the content layout is GONE, and so is the progress bar further down.
      this.layoutContent.setVisibility(vm != null && vm.contentVisible.get() ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & (all | 2L)) != 0) {
      updateRegistration(1, vm != null ? vm.getEmail() : null);
      TextViewBindingAdapter.setText(this.editTextEmail, vm != null ? vm.getEmail().get() : null);
    }
    if ((dirtyFlags & (all | 4L)) != 0) {
      updateRegistration(2, vm != null ? vm.getPassword() : null);
      TextViewBindingAdapter.setText(this.editTextPassword, vm != null ? vm.getPassword().get() : null);
    }
    if ((dirtyFlags & (all | 8L)) != 0) {
      updateRegistration(3, vm != null ? vm.getConfirmPassword() : null);
      TextViewBindingAdapter.setText(this.editTextConfirmPassword, vm != null ? vm.getConfirmPassword().get() : null);
    }
    if ((dirtyFlags & (all | 16L)) != 0) {
      updateRegistration(4, vm != null ? vm.getName() : null);
      TextViewBindingAdapter.setText(this.editTextName, vm != null ? vm.getName().get() : null);
    }
    if ((dirtyFlags & (all | 32L)) != 0) {
      updateRegistration(5, vm != null ? vm.getBirthdayText() : null);
      // The birthday text is one-way: it has no watcher, only the click that opens the picker.
      TextViewBindingAdapter.setText(this.textViewBirthday, vm != null ? vm.getBirthdayText().get() : null);
    }
    if ((dirtyFlags & (all | 64L)) != 0) {
      updateRegistration(6, vm != null ? vm.getPhoneNumber() : null);
      TextViewBindingAdapter.setText(this.editTextPhoneNumber, vm != null ? vm.getPhoneNumber().get() : null);
    }
    if ((dirtyFlags & (all | 128L)) != 0) {
      updateRegistration(7, vm != null ? vm.getGender() : null);
      TextViewBindingAdapter.setText(this.editTextGender, vm != null ? vm.getGender().get() : null);
    }
    if ((dirtyFlags & (all | 256L)) != 0) {
      updateRegistration(8, vm != null ? vm.getAddress() : null);
      TextViewBindingAdapter.setText(this.editTextAddress, vm != null ? vm.getAddress().get() : null);
    }
    if ((dirtyFlags & (all | 512L)) != 0) {
      updateRegistration(9, vm != null ? vm.getNationality() : null);
      TextViewBindingAdapter.setText(this.editTextNationality, vm != null ? vm.getNationality().get() : null);
    }
    if ((dirtyFlags & (all | 1024L)) != 0) {
      updateRegistration(10, vm != null ? vm.getOccupation() : null);
      TextViewBindingAdapter.setText(this.editTextOccupation, vm != null ? vm.getOccupation().get() : null);
    }
    if ((dirtyFlags & (all | 2048L)) != 0) {
      updateRegistration(11, vm != null ? vm.loadingVisible : null);
      this.progressBar.setVisibility(vm != null && vm.loadingVisible.get() ? View.VISIBLE : View.GONE);
    }
  }
}
