/*
 * Connects the referral screen to a ReferralViewModel: five observable values of the view model
 * fill the description, the own code, the remaining and claimable day texts and the visibility of
 * the claimable line, and taps on the code, share button, terms and learn-more link go to the view
 * model. Dirty state is one bit field: 1 to 16 for the five watched values, 32 for a new view
 * model and 64 for a full rebind. executeBindings takes and clears the bits under the lock and
 * reruns only the flagged blocks.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.referral.ReferralViewModel;

/** Binds R.layout.activity_referral to a ReferralViewModel: the description, the own code (tap to copy) and share, the ad-free days left, the claimable days while claiming is open, and the terms and learn-more links. */
public class ReferralBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
  }
  public final TextView textViewLabel;
  public final TextView textViewCode;
  public final Button buttonShare;
  public final TextView textViewRemainingDays;
  public final TextView textViewClaimableDays;
  public final TextView textViewTerms;
  public final TextView textViewLearnMore;
  protected ReferralViewModel mViewModel;
  /** One bit per observed field (local ids 0 to 4), then one for the view model and one for the first bind. */
  private long mDirtyFlags = -1L;

  public ReferralBinding(DataBindingComponent bindingComponent, View root) {
    // Eight slots: the root at index 0 and the seven views at 1 to 7, found by mapBindings through
    // their binding tags.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  private ReferralBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Five is the number of watched values, local ids 0 to 4.
    super(bindingComponent, root, 5);
    ((View) bindings[0]).setTag(null);
    this.textViewLabel = (TextView) bindings[1];
    this.textViewLabel.setTag(null);
    this.textViewCode = (TextView) bindings[2];
    this.textViewCode.setTag(null);
    this.buttonShare = (Button) bindings[3];
    this.buttonShare.setTag(null);
    this.textViewRemainingDays = (TextView) bindings[4];
    this.textViewRemainingDays.setTag(null);
    this.textViewClaimableDays = (TextView) bindings[5];
    this.textViewClaimableDays.setTag(null);
    this.textViewTerms = (TextView) bindings[6];
    this.textViewTerms.setTag(null);
    this.textViewLearnMore = (TextView) bindings[7];
    this.textViewLearnMore.setTag(null);
    setRootTag(root);
    // Listeners look up the view model on each tap, so they follow a later setViewModel and do
    // nothing while it is null.
    this.textViewCode.setOnClickListener(v -> {
      ReferralViewModel vm = mViewModel;
      if (vm != null) {
        vm.onCopyClicked();
      }
    });
    this.buttonShare.setOnClickListener(v -> {
      ReferralViewModel vm = mViewModel;
      if (vm != null) {
        vm.onShareClicked();
      }
    });
    this.textViewTerms.setOnClickListener(v -> {
      ReferralViewModel vm = mViewModel;
      if (vm != null) {
        vm.onTermsClicked();
      }
    });
    this.textViewLearnMore.setOnClickListener(v -> {
      ReferralViewModel vm = mViewModel;
      if (vm != null) {
        vm.onLearnMoreClicked();
      }
    });
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 64 alone is enough, because every block in executeBindings also tests 96, which is 32
      // | 64.
      mDirtyFlags = 64L;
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
      setViewModel((ReferralViewModel) variable);
      return true;
    }
    return false;
  }

  public void setViewModel(ReferralViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 32 reruns all five blocks, moving each registration to the new view model's values, or
      // dropping it when the view model is null.
      mDirtyFlags |= 32L;
    }
    notifyPropertyChanged(1);
    requestRebind();
  }

  public ReferralViewModel getViewModel() {
    return mViewModel;
  }

  /** A change of an observed field (property id 0: the value itself) marks its bit. */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Example: local id 4 changes, so bit 1 << 4 = 16 is set and only the visibility block runs;
    // other property ids and local ids outside 0 to 4 are refused.
    if (fieldId != 0 || localFieldId < 0 || localFieldId >= 5) {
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
      // Taking and zeroing the bits under one lock keeps any flag set during this pass for the
      // next one.
      mDirtyFlags = 0;
    }
    ReferralViewModel vm = mViewModel;
    long all = 96L;
    // Share, terms and learn-more have no block here; they only forward taps.
    if ((dirtyFlags & (all | 1L)) != 0) {
      updateRegistration(0, vm != null ? vm.getLabel() : null);
      // With a null view model, null is registered, ending the old observation, and the text view
      // is left empty.
      TextViewBindingAdapter.setText(this.textViewLabel, vm != null ? vm.getLabel().get() : null);
    }
    if ((dirtyFlags & (all | 2L)) != 0) {
      updateRegistration(1, vm != null ? vm.getCode() : null);
      TextViewBindingAdapter.setText(this.textViewCode, vm != null ? vm.getCode().get() : null);
    }
    if ((dirtyFlags & (all | 4L)) != 0) {
      updateRegistration(2, vm != null ? vm.getPendingResult() : null);
      TextViewBindingAdapter.setText(this.textViewRemainingDays, vm != null ? vm.getPendingResult().get() : null);
    }
    if ((dirtyFlags & (all | 8L)) != 0) {
      updateRegistration(3, vm != null ? vm.getViewModel() : null);
      // The claimable line gets its text here and its visibility separately under local id 4, so
      // either can change without the other.
      TextViewBindingAdapter.setText(this.textViewClaimableDays, vm != null ? vm.getViewModel().get() : null);
    }
    if ((dirtyFlags & (all | 16L)) != 0) {
      updateRegistration(4, vm != null ? vm.getCanClaim() : null);
      // Hidden with GONE unless a view model is set and its claim value is true.
      this.textViewClaimableDays.setVisibility(vm != null && vm.getCanClaim().get() ? View.VISIBLE : View.GONE);
    }
  }
}
