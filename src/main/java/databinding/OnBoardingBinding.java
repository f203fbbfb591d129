/*
 * Connects the onboarding screen to an OnBoardingViewModel in both directions: six LiveData values
 * of the view model fill the title, body, image and website views and decide whether the image and
 * website are shown, and seven clickable views forward taps to the view model. Changes are tracked
 * in one bit field: bits 1 to 32 for the six watched values, 64 for a new view model and 128 for a
 * full rebind. executeBindings reads and clears the bits under the lock and reruns only the blocks
 * whose own bit, or 64 or 128, is set.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.bumptech.glide.Glide;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.onboarding.OnBoardingViewModel;

/** Binds R.layout.activity_on_boarding to an OnBoardingViewModel: the notification title, body, image and website it was opened with, and the login, register, skip, privacy and terms clicks. */
public class OnBoardingBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
  }
  public final TextView textViewTitle;
  public final TextView textViewBody;
  public final ImageView imageView;
  public final TextView textViewWebsite;
  public final Button buttonLogin;
  public final Button buttonRegister;
  public final TextView textViewSkip;
  public final TextView textViewPrivacyPolicy;
  public final TextView textViewTerms;
  protected OnBoardingViewModel mViewModel;
  /** One bit per observed field (local ids 0 to 5), then one for the view model and one for the first bind. */
  private long mDirtyFlags = -1L;

  public OnBoardingBinding(DataBindingComponent bindingComponent, View root) {
    // Ten slots: the root at index 0 and the nine views at 1 to 9; the id map is empty, so
    // mapBindings finds every view through its binding tag.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private OnBoardingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Six is the number of watched LiveData values, local ids 0 to 5.
    super(bindingComponent, root, 6);
    ((View) bindings[0]).setTag(null);
    this.textViewTitle = (TextView) bindings[1];
    this.textViewTitle.setTag(null);
    this.textViewBody = (TextView) bindings[2];
    this.textViewBody.setTag(null);
    this.imageView = (ImageView) bindings[3];
    this.imageView.setTag(null);
    this.textViewWebsite = (TextView) bindings[4];
    this.textViewWebsite.setTag(null);
    this.buttonLogin = (Button) bindings[5];
    this.buttonLogin.setTag(null);
    this.buttonRegister = (Button) bindings[6];
    this.buttonRegister.setTag(null);
    this.textViewSkip = (TextView) bindings[7];
    this.textViewSkip.setTag(null);
    this.textViewPrivacyPolicy = (TextView) bindings[8];
    this.textViewPrivacyPolicy.setTag(null);
    this.textViewTerms = (TextView) bindings[9];
    this.textViewTerms.setTag(null);
    setRootTag(root);
    // Every listener reads mViewModel when tapped, so it follows whichever view model is set at
    // that moment and ignores taps while it is null.
    this.imageView.setOnClickListener(v -> {
      OnBoardingViewModel vm = mViewModel;
      if (vm != null) {
        vm.onImageClicked();
      }
    });
    this.textViewWebsite.setOnClickListener(v -> {
      OnBoardingViewModel vm = mViewModel;
      if (vm != null) {
        vm.onWebsiteClicked();
      }
    });
    this.buttonLogin.setOnClickListener(v -> {
      OnBoardingViewModel vm = mViewModel;
      if (vm != null) {
        vm.onLoginClicked();
      }
    });
    this.buttonRegister.setOnClickListener(v -> {
      OnBoardingViewModel vm = mViewModel;
      if (vm != null) {
        vm.onRegisterClicked();
      }
    });
    this.textViewSkip.setOnClickListener(v -> {
      OnBoardingViewModel vm = mViewModel;
      if (vm != null) {
        vm.onSkipClicked();
      }
    });
    this.textViewPrivacyPolicy.setOnClickListener(v -> {
      OnBoardingViewModel vm = mViewModel;
      if (vm != null) {
        vm.onPrivacyPolicyClicked();
      }
    });
    this.textViewTerms.setOnClickListener(v -> {
      OnBoardingViewModel vm = mViewModel;
      if (vm != null) {
        vm.onTermsOfServiceClicked();
      }
    });
    // Schedules the first full bind so every view is filled before it is drawn with data.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs: bit 128 alone makes every block in executeBindings run, because
      // each block tests 192, which is 64 | 128, as well as its own bit.
      mDirtyFlags = 128L;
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
      setViewModel((OnBoardingViewModel) variable);
      return true;
    }
    return false;
  }

  public void setViewModel(OnBoardingViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 64 reruns all six blocks, which also moves each LiveData registration from the old
      // view model's values to the new one's, or drops it when the new view model is null.
      mDirtyFlags |= 64L;
    }
    // Tells listeners observing this binding that variable 1 changed.
    notifyPropertyChanged(1);
    requestRebind();
  }

  public OnBoardingViewModel getViewModel() {
    return mViewModel;
  }

  /** A change of an observed field (property id 0: the value itself) marks its bit. */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Example: the body LiveData, local id 1, changes, so bit 1 << 1 = 2 is set; the next
    // executeBindings enters only the block testing 2 and leaves the other five views alone. Other
    // property ids and local ids outside 0 to 5 are refused.
    if (fieldId != 0 || localFieldId < 0 || localFieldId >= 6) {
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
      // Copying and zeroing in one locked step means a change flagged while the views are being
      // set waits for the next pass instead of being lost.
      mDirtyFlags = 0;
    }
    OnBoardingViewModel vm = mViewModel;
    long all = 192L;
    if ((dirtyFlags & (all | 1L)) != 0) {
      // With a null view model this registers null, which ends the old observation, and the title
      // gets null text.
      updateLiveDataRegistration(0, vm != null ? vm.getTitleState() : null);
      TextViewBindingAdapter.setText(this.textViewTitle, vm != null ? vm.getTitleState().getValue() : null);
    }
    if ((dirtyFlags & (all | 2L)) != 0) {
      updateLiveDataRegistration(1, vm != null ? vm.getBodyState() : null);
      TextViewBindingAdapter.setText(this.textViewBody, vm != null ? vm.getBodyState().getValue() : null);
    }
    if ((dirtyFlags & (all | 4L)) != 0) {
      updateLiveDataRegistration(2, vm != null ? vm.getImageUrlState() : null);
      String url3 = vm != null ? vm.getImageUrlState().getValue() : null;
      // A null or empty URL clears the image instead of leaving the picture loaded for an earlier
      // value.
      if (url3 != null && !url3.isEmpty()) {
        Glide.with(this.imageView).load(url3).into(this.imageView);
      } else {
        this.imageView.setImageDrawable(null);
      }
    }
    if ((dirtyFlags & (all | 8L)) != 0) {
      updateLiveDataRegistration(3, vm != null ? vm.getHasImageState() : null);
      // Only an exact Boolean.TRUE shows the image; false, null or no view model hides it with
      // GONE.
      this.imageView.setVisibility(vm != null && Boolean.TRUE.equals(vm.getHasImageState().getValue()) ? View.VISIBLE : View.GONE);
    }
    if ((dirtyFlags & (all | 16L)) != 0) {
      updateLiveDataRegistration(4, vm != null ? vm.getWebsiteUrlState() : null);
      TextViewBindingAdapter.setText(this.textViewWebsite, vm != null ? vm.getWebsiteUrlState().getValue() : null);
    }
    if ((dirtyFlags & (all | 32L)) != 0) {
      updateLiveDataRegistration(5, vm != null ? vm.getHasWebsiteState() : null);
      // Same rule as the image: the website line is visible only when the value is Boolean.TRUE.
      this.textViewWebsite.setVisibility(vm != null && Boolean.TRUE.equals(vm.getHasWebsiteState().getValue()) ? View.VISIBLE : View.GONE);
    }
  }
}
