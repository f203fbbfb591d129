/*
 * Binds the account verification screen to a VerifyAccountViewModel. The PIN field's watcher
 * copies the typed code into the view model. Four observable fields are registered in
 * executeBindings under local ids 0 to 3: content visibility, instructions, code and loading
 * visibility. A change to one sets its bit in mDirtyFlags so only its view is set again, while bit
 * 4 (a new view model) and bit 5 (a full rebind) make every view update.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.poovam.pinedittextfield.PinField;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.verifyaccount.VerifyAccountViewModel;

/** Binds R.layout.activity_verify_account to a VerifyAccountViewModel: the instructions, the PIN field (written back as typed) and the content and loading visibility. */
public class VerifyAccountBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The toolbar has an id but no binding expression; it takes slot 5.
    sViewsWithIds.put(R.id.toolbar, 5);
  }
  public final Toolbar toolbar;
  public final LinearLayout layoutContent;
  public final TextView textViewInstructions;
  public final PinField pinField;
  public final ProgressBar progressBar;
  protected VerifyAccountViewModel mViewModel;
  /** One bit per observed field (local ids 0 to 3), then one for the view model and one for the first bind. */
  private long mDirtyFlags = -1L;

  public VerifyAccountBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills 6 slots: 0 is the root, 1 to 4 are the bound views and 5 is the toolbar.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private VerifyAccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 4);
    ((View) bindings[0]).setTag(null);
    this.toolbar = (Toolbar) bindings[5];
    this.layoutContent = (LinearLayout) bindings[1];
    this.layoutContent.setTag(null);
    this.textViewInstructions = (TextView) bindings[2];
    this.textViewInstructions.setTag(null);
    this.pinField = (PinField) bindings[3];
    this.pinField.setTag(null);
    this.progressBar = (ProgressBar) bindings[4];
    this.progressBar.setTag(null);
    setRootTag(root);
    // The typed code goes to the view model's field, whose change rebinds the PIN field.
    // TextViewBindingAdapter.setText skips text whose contents are unchanged, which ends the loop.
    TextViewBindingAdapter.setTextWatcher(this.pinField, null, null, null, () -> {
      VerifyAccountViewModel vm = mViewModel;
      if (vm != null) {
        vm.getVerificationCode().set(this.pinField.getText().toString());
      }
    });
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 5 (32) alone marks a full rebind.
      mDirtyFlags = 32L;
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
      setViewModel((VerifyAccountViewModel) variable);
      return true;
    }
    return false;
  }

  public void setViewModel(VerifyAccountViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 4 (16) marks a new view model and runs every block, registering all four fields again
      // on the new model.
      mDirtyFlags |= 16L;
    }
    notifyPropertyChanged(1);
    requestRebind();
  }

  public VerifyAccountViewModel getViewModel() {
    return mViewModel;
  }

  /** A change of an observed field (property id 0: the value itself) marks its bit. */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only whole-value changes (property id 0) of local ids 0 to 3 count; returning false means no
    // rebind.
    if (fieldId != 0 || localFieldId < 0 || localFieldId >= 4) {
      return false;
    }
    synchronized (this) {
      // Example: the verification code, local id 2, sets 1 << 2 = 4, and only the PIN block runs.
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  /** Each view is set again when its field, the view model or everything changed. */
  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Read and cleared under the lock, so a change made during the pass is kept for the next
      // one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    VerifyAccountViewModel vm = mViewModel;
    // 48 is 16 | 32, the view-model and full-rebind bits.
    long all = 48L;
    if ((dirtyFlags & (all | 1L)) != 0) {
      updateRegistration(0, vm != null ? vm.contentVisible : null);
      // With no view model, both the content and, further down, the progress bar are GONE.
      this.layoutContent.setVisibility(vm != null && vm.contentVisible.get() ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & (all | 2L)) != 0) {
      updateRegistration(1, vm != null ? vm.getInstructions() : null);
      TextViewBindingAdapter.setText(this.textViewInstructions, vm != null ? vm.getInstructions().get() : null);
    }
    if ((dirtyFlags & (all | 4L)) != 0) {
      updateRegistration(2, vm != null ? vm.getVerificationCode() : null);
      TextViewBindingAdapter.setText(this.pinField, vm != null ? vm.getVerificationCode().get() : null);
    }
    if ((dirtyFlags & (all | 8L)) != 0) {
      updateRegistration(3, vm != null ? vm.loadingVisible : null);
      this.progressBar.setVisibility(vm != null && vm.loadingVisible.get() ? View.VISIBLE : View.GONE);
    }
  }
}
