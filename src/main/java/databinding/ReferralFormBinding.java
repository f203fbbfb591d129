package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.referralform.ReferralFormViewModel;

/** Binds R.layout.activity_referral_form to a ReferralFormViewModel: the description, the code input (written back as typed) and the Done button. */
public class ReferralFormBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
  }
  public final TextView textViewDescription;
  public final EditText editTextReferralCode;
  public final Button buttonDone;
  protected ReferralFormViewModel mViewModel;
  /** One bit per observed field (local ids 0 to 1), then one for the view model and one for the first bind. */
  private long mDirtyFlags = -1L;

  public ReferralFormBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ReferralFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 2);
    ((View) bindings[0]).setTag(null);
    this.textViewDescription = (TextView) bindings[1];
    this.textViewDescription.setTag(null);
    this.editTextReferralCode = (EditText) bindings[2];
    this.editTextReferralCode.setTag(null);
    this.buttonDone = (Button) bindings[3];
    this.buttonDone.setTag(null);
    setRootTag(root);
    TextViewBindingAdapter.setTextWatcher(this.editTextReferralCode, null, null, null, () -> {
      ReferralFormViewModel vm = mViewModel;
      if (vm != null) {
        vm.getReferralCode().set(this.editTextReferralCode.getText().toString());
      }
    });
    this.buttonDone.setOnClickListener(v -> {
      ReferralFormViewModel vm = mViewModel;
      if (vm != null) {
        vm.onDoneClicked();
      }
    });
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 8L;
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
      setViewModel((ReferralFormViewModel) variable);
      return true;
    }
    return false;
  }

  public void setViewModel(ReferralFormViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 4L;
    }
    notifyPropertyChanged(1);
    requestRebind();
  }

  public ReferralFormViewModel getViewModel() {
    return mViewModel;
  }

  /** A change of an observed field (property id 0: the value itself) marks its bit. */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (fieldId != 0 || localFieldId < 0 || localFieldId >= 2) {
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ReferralFormViewModel vm = mViewModel;
    long all = 12L;
    if ((dirtyFlags & (all | 1L)) != 0) {
      updateRegistration(0, vm != null ? vm.getReferralCodeMessage() : null);
      TextViewBindingAdapter.setText(this.textViewDescription, vm != null ? vm.getReferralCodeMessage().get() : null);
    }
    if ((dirtyFlags & (all | 2L)) != 0) {
      updateRegistration(1, vm != null ? vm.getReferralCode() : null);
      TextViewBindingAdapter.setText(this.editTextReferralCode, vm != null ? vm.getReferralCode().get() : null);
    }
  }
}
