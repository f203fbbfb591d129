/*
 * Binds an account screen layout to an AccountViewModel: it shows the profile photo or a
 * placeholder, the name, email and birthday with their colours, a set of account option rows, a
 * delete-account notice card, a progress bar and one other container, and sends every click on
 * those views back to the view model. setVariable stores the model and marks it dirty, and
 * onFieldChange marks single observables dirty as they change; both schedule a rebind, after which
 * executeBindings reads the model, re-registers its observables and updates only the views whose
 * dirty bits are set. Clicks come through ClickListener objects that carry a fixed numeric id, and
 * onCallbackClick switches on that id. The one shared state is the mDirtyFlags bit mask, which is
 * read and written only inside synchronized (this).
 */
package app.databinding;

import android.text.TextUtils;
import android.util.Patterns;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelKt;

import com.joanzapata.iconify.widget.IconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile;
import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel;

import account.AccountView;
import account.jobs.ConfirmDeleteAccountTask;
import account.jobs.RefreshProfileTask;
import account.jobs.SendPasswordResetTask;
import account.jobs.SignOutCoroutineKt;
import base.BaseNavigator;
import app.ui.base.BaseViewModel;
import callback.ClickListener;
import images.ImageBindingAdapters;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Acts as its own click listener, so each ClickListener built in the constructor reports back here
 * with the id it was given. Each handler also rereads mViewModel at click time, so a model
 * replaced through setVariable takes effect for clicks without rebuilding the listeners.
 */
public final class AccountDeleteBinding extends AccountDeleteBindingBase implements ClickListener.Listener {
  /**
   * Maps the layout ids of the toolbar, the bottom-portion layout and the ad frame to slots 29, 30
   * and 31 of the bindings array, so mapBindings can place those views there even though they have
   * no binding expressions.
   */
  public static final SparseIntArray sViewsWithIds;
  /**
   * Each callback is built once in the constructor and attached to a view during the first full
   * rebind; the number in its name does not match the id it dispatches, so follow the constructor
   * (for example mCallback351 sends id 4, which opens change password).
   */
  public final ClickListener mCallback351;
  public final ClickListener mCallback352;
  public final ClickListener mCallback353;
  public final ClickListener mCallback354;
  public final ClickListener mCallback355;
  public final ClickListener mCallback357;
  public final ClickListener mCallback358;
  public final ClickListener mCallback359;
  public final ClickListener mCallback360;
  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces this with 4096 before
   * any binding pass runs.
   */
  public long mDirtyFlags = -1L;
  /**
   * Views taken from the bindings array by index; mboundView0 is the root FrameLayout and the
   * other suffixes follow the slot each view occupies in that array.
   */
  public final FrameLayout mboundView0;
  public final RoundedImageView mboundView1;
  public final View mboundView10;
  public final View mboundView11;
  public final LinearLayout mboundView12;
  public final View mboundView13;
  public final LinearLayout mboundView14;
  public final LinearLayout mboundView15;
  public final TextView mboundView16;
  public final CardView mboundView17;
  public final IconTextView mboundView18;
  public final TextView mboundView19;
  public final ImageView mboundView2;
  public final TextView mboundView20;
  public final TextView mboundView21;
  public final TextView mboundView22;
  public final TextView mboundView23;
  public final TextView mboundView24;
  public final TextView mboundView25;
  public final FrameLayout mboundView27;
  public final ProgressBar mboundView28;
  public final TextView mboundView3;
  public final LinearLayout mboundView4;
  public final TextView mboundView5;
  public final LinearLayout mboundView6;
  public final TextView mboundView7;
  public final LinearLayout mboundView8;
  public final View mboundView9;
  /**
   * Asks mapBindings for a 32-slot array of the views under root: tagged views fill the slots from
   * their tags, and the three ids in sViewsWithIds fill slots 29 to 31.
   */
  public AccountDeleteBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, null, sViewsWithIds));
  }
  /**
   * Casts each array slot to its expected widget type, so a layout change that puts a different
   * view class in a slot fails here with a ClassCastException.
   */
  private AccountDeleteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 26 (the Button later stored as accessTokenInput), slot 31 (the ad frame) and slot 29
    // (the toolbar) go to the base class; slot 30 is mapped but kept by neither class.
    super(bindingComponent, root, (Button) bindings[26], (FrameLayout) bindings[31], (Toolbar) bindings[29]);
    // Each tag is cleared once the view has been placed, so the tag mapBindings read to find the
    // view no longer remains on it.
    this.accessTokenInput.setTag(null);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (RoundedImageView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView10 = (View) bindings[10];
    this.mboundView10.setTag(null);
    this.mboundView11 = (View) bindings[11];
    this.mboundView11.setTag(null);
    this.mboundView12 = (LinearLayout) bindings[12];
    this.mboundView12.setTag(null);
    this.mboundView13 = (View) bindings[13];
    this.mboundView13.setTag(null);
    this.mboundView14 = (LinearLayout) bindings[14];
    this.mboundView14.setTag(null);
    this.mboundView15 = (LinearLayout) bindings[15];
    this.mboundView15.setTag(null);
    this.mboundView16 = (TextView) bindings[16];
    this.mboundView16.setTag(null);
    this.mboundView17 = (CardView) bindings[17];
    this.mboundView17.setTag(null);
    this.mboundView18 = (IconTextView) bindings[18];
    this.mboundView18.setTag(null);
    this.mboundView19 = (TextView) bindings[19];
    this.mboundView19.setTag(null);
    this.mboundView2 = (ImageView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView20 = (TextView) bindings[20];
    this.mboundView20.setTag(null);
    this.mboundView21 = (TextView) bindings[21];
    this.mboundView21.setTag(null);
    this.mboundView22 = (TextView) bindings[22];
    this.mboundView22.setTag(null);
    this.mboundView23 = (TextView) bindings[23];
    this.mboundView23.setTag(null);
    this.mboundView24 = (TextView) bindings[24];
    this.mboundView24.setTag(null);
    this.mboundView25 = (TextView) bindings[25];
    this.mboundView25.setTag(null);
    this.mboundView27 = (FrameLayout) bindings[27];
    this.mboundView27.setTag(null);
    this.mboundView28 = (ProgressBar) bindings[28];
    this.mboundView28.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (LinearLayout) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (TextView) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (LinearLayout) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (TextView) bindings[7];
    this.mboundView7.setTag(null);
    this.mboundView8 = (LinearLayout) bindings[8];
    this.mboundView8.setTag(null);
    this.mboundView9 = (View) bindings[9];
    this.mboundView9.setTag(null);
    // Stores this binding on the root view under R.id.dataBinding so that the binding for this
    // view can be looked up from the view itself.
    root.setTag(R.id.dataBinding, this);
    // The second argument is the id onCallbackClick switches on; the ids run from 1 to 9, and each
    // is used exactly once.
    this.mCallback353 = new ClickListener(this, 6);
    this.mCallback352 = new ClickListener(this, 2);
    this.mCallback360 = new ClickListener(this, 9);
    this.mCallback355 = new ClickListener(this, 7);
    this.mCallback354 = new ClickListener(this, 3);
    this.mCallback351 = new ClickListener(this, 4);
    this.mCallback358 = new ClickListener(this, 8);
    this.mCallback357 = new ClickListener(this, 5);
    this.mCallback359 = new ClickListener(this, 1);
    // Queues the first binding pass, which is the pass that attaches every click listener and sets
    // the notice bullet texts.
    invalidateAll();
  }
  static {
    // Filled once, when the class loads, before any constructor can pass it to mapBindings.
    sViewsWithIds = new SparseIntArray();
    AccountDeleteBinding.sViewsWithIds.put(R.id.toolbar, 29);
    AccountDeleteBinding.sViewsWithIds.put(R.id.linear_layout_bottom_portion, 30);
    AccountDeleteBinding.sViewsWithIds.put(R.id.frame_layout_adview, 31);
  }
  /**
   * Dispatches a click by callback id; each case does nothing while no view model is set, and the
   * navigator cases also do nothing while the navigator is null.
   */
  @Override
  public void onCallbackClick(int view) {
    switch(view) {
      // Id 1 comes from mboundView4 and opens the name editor, prefilled with the profile name.
      case 1: {
        AccountViewModel currentViewModel4 = this.mViewModel;
        boolean viewModelNotNull6 = currentViewModel4 == null ? false : true;
        if (viewModelNotNull6) {
          AccountView accountView = currentViewModel4.navigator;
          if (accountView != null) {
            UserProfile userProfile = currentViewModel4.userProfile;
            String view1 = null;
            if (userProfile == null) {
              // userProfile is read as a Kotlin property that must be set before use, so a click
              // before a profile is loaded throws UninitializedPropertyAccessException rather than
              // opening the editor.
              Intrinsics.throwUninitializedPropertyAccessException("userProfile");
              throw null;
            } else {
              // TextUtils.isEmpty treats a null name the same as "", so either one opens the
              // editor with an empty string.
              boolean emptyName = TextUtils.isEmpty(userProfile.getName());
              if (!emptyName) {
                userProfile = currentViewModel4.userProfile;
                if (userProfile != null) {
                  view1 = userProfile.getName();
                } else {
                  Intrinsics.throwUninitializedPropertyAccessException("userProfile");
                  throw null;
                }
              } else {
                view1 = "";
              }
              accountView.onEditName(view1);
            }
          }
        }
        return;
      }
      // Id 2 comes from mboundView6 and reloads the profile in a coroutine tied to the view
      // model's scope, so the work is cancelled when that view model is cleared.
      case 2: {
        AccountViewModel currentViewModel3 = this.mViewModel;
        boolean viewModelNotNull5 = currentViewModel3 == null ? false : true;
        if (viewModelNotNull5) {
          currentViewModel3.getClass();
          BuildersKt.launch(ViewModelKt.getViewModelScope(currentViewModel3), EmptyCoroutineContext.INSTANCE, 
          CoroutineStart.DEFAULT, new RefreshProfileTask(currentViewModel3));
        }
        return;
      }
      // Id 4 comes from mboundView12, one of the rows hidden unless the login uses email and
      // password.
      case 4: {
        AccountViewModel currentViewModel = this.mViewModel;
        boolean viewModelNotNull7 = currentViewModel == null ? false : true;
        if (viewModelNotNull7) {
          AccountView accountView = currentViewModel.navigator;
          if (accountView != null) {
            accountView.openChangePassword();
          }
        }
        return;
      }
      // Id 3 comes from mboundView8 and opens the account settings.
      case 3: {
        AccountViewModel currentViewModel5 = this.mViewModel;
        boolean viewModelNotNull = currentViewModel5 == null ? false : true;
        if (viewModelNotNull) {
          AccountView accountView = currentViewModel5.navigator;
          if (accountView != null) {
            accountView.openAccountSettings();
          }
        }
        return;
      }
      // Id 5 comes from mboundView14 and sends a password reset email to the profile's address.
      case 5: {
        AccountViewModel currentViewModel7 = this.mViewModel;
        boolean viewModelNotNull1 = currentViewModel7 != null;
        if (viewModelNotNull1) {
          UserProfile userProfile = currentViewModel7.userProfile;
          if (userProfile != null) {
            String email = userProfile.getEmail();
            // Throws a NullPointerException if the profile has no email, so a null address never
            // reaches the check below.
            Intrinsics.checkNotNullExpressionValue(email, "email");
            AccountViewModel.Companion.getClass();
            boolean isValidEmail = !TextUtils.isEmpty(email) && 
            Patterns.EMAIL_ADDRESS.matcher(email).matches();
            if (!isValidEmail) {
              BaseNavigator accountView = currentViewModel7.navigator;
              if (accountView != null) {
                accountView.showMessageDialog(
                  currentViewModel7.getString(R.string.auth_reset_password_invalid_email_title),
                  currentViewModel7.getString(R.string.auth_reset_password_invalid_email_description),
                  null);
              }
            } else {
              BaseNavigator accountView = currentViewModel7.navigator;
              if (accountView != null) {
                // The progress indicator is shown before the task is launched, so it is already
                // visible while the request runs.
                accountView.showProgress();
              }
              BuildersKt.launch(ViewModelKt.getViewModelScope(currentViewModel7), EmptyCoroutineContext.INSTANCE, 
              CoroutineStart.DEFAULT, new SendPasswordResetTask(currentViewModel7, email));
            }
          } else {
            Intrinsics.throwUninitializedPropertyAccessException("userProfile");
            throw null;
          }
        }
        return;
      }
      // Id 6 comes from mboundView15 and opens the delete-account screen.
      case 6: {
        AccountViewModel currentViewModel2 = this.mViewModel;
        boolean viewModelNotNull2 = currentViewModel2 != null;
        if (viewModelNotNull2) {
          AccountView accountView = currentViewModel2.navigator;
          if (accountView != null) {
            accountView.openDeleteAccount();
          }
        }
        return;
      }
      case 7: {
        AccountViewModel currentViewModel6 = this.mViewModel;
        boolean viewModelNotNull3 = currentViewModel6 != null;
        if (viewModelNotNull3) {
          currentViewModel6.getClass();
          // signOut only asks for confirmation, so it runs at once
          SignOutCoroutineKt.signOut(currentViewModel6);
        }
        return;
      }
      // Id 8 comes from mboundView18 and dismisses the delete notice card.
      case 8: {
        AccountViewModel currentViewModel1 = this.mViewModel;
        boolean viewModelNotNull4 = currentViewModel1 != null;
        if (viewModelNotNull4) {
          ObservableBoolean observableBoolean = currentViewModel1.isDeleteNoticeVisible;
          // Setting the observable reaches onFieldChange as slot 0, which sets dirty bit 1; the
          // next pass then sets mboundView17 to visibility 8 (GONE).
          observableBoolean.set(false);
        }
        return;
      }
      // Id 9 comes from accessTokenInput, the Button in slot 26, and starts the account deletion.
      case 9: {
        AccountViewModel currentViewModel = this.mViewModel;
        boolean viewModelNotNull8 = currentViewModel == null ? false : true;
        if (viewModelNotNull8) {
          // The password is read at the moment of the click and handed to the task by value, so
          // the task uses the value held at launch.
          String password = currentViewModel.password;
          BuildersKt.launch(ViewModelKt.getViewModelScope(currentViewModel), EmptyCoroutineContext.INSTANCE, 
          CoroutineStart.DEFAULT, new ConfirmDeleteAccountTask(currentViewModel, password));
        }
        return;
      }
    }
  }
  /**
   * Any nonzero mask counts as pending, including the 2048 bit for the model itself and the 4096
   * bit for a full rebind.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }
  /**
   * Assigns 4096 rather than OR-ing it in; because every mask tested in executeBindings includes
   * 4096, this single bit still refreshes every view.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 4096;
    }
    requestRebind();
  }
  /**
   * localFieldId is the slot number given to updateRegistration in executeBindings, and each slot
   * sets its own bit, 1 << slot, so slot 5 sets 32 and slot 10 sets 1024.
   */
  @Override 
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch(localFieldId) {
      case 0 : {
        ObservableBoolean observable = (ObservableBoolean) object;
        // Only fieldId 0 marks the slot dirty; any other field id returns false and schedules
        // nothing.
        if (fieldId == 0) {
          synchronized (this) {
            mDirtyFlags |= 1;
          }
          return true;
        }
        return false;
      }
      case 1 : {
        ObservableInt observable = (ObservableInt) object;
        if (fieldId == 0) {
          synchronized (this) {
            mDirtyFlags |= 2;
          }
          return true;
        }
        return false;
      }
      case 2 : {
        ObservableField<?> observable = (ObservableField<?>) object;
        if (fieldId == 0) {
          synchronized (this) {
            mDirtyFlags |= 4;
          }
          return true;
        }
        return false;
      }
      case 3 : {
        ObservableBoolean observable = (ObservableBoolean) object;
        if (fieldId == 0) {
          synchronized (this) {
            mDirtyFlags |= 8;
          }
          return true;
        }
        return false;
      }
      case 4 : {
        ObservableBoolean observable = (ObservableBoolean) object;
        if (fieldId == 0) {
          synchronized (this) {
            mDirtyFlags |= 16;
          }
          return true;
        }
        return false;
      }
      case 5 : {
        ObservableField<?> observable = (ObservableField<?>) object;
        if (fieldId == 0) {
          synchronized (this) {
            mDirtyFlags |= 32;
          }
          return true;
        }
        return false;
      }
      case 6 : {
        ObservableField<?> observable = (ObservableField<?>) object;
        if (fieldId == 0) {
          synchronized (this) {
            mDirtyFlags |= 64;
          }
          return true;
        }
        return false;
      }
      case 7 : {
        ObservableField<?> observable = (ObservableField<?>) object;
        if (fieldId == 0) {
          synchronized (this) {
            mDirtyFlags |= 128;
          }
          return true;
        }
        return false;
      }
      case 8 : {
        ObservableField<?> observable = (ObservableField<?>) object;
        if (fieldId == 0) {
          synchronized (this) {
            mDirtyFlags |= 256;
          }
          return true;
        }
        return false;
      }
      case 9 : {
        ObservableBoolean observable = (ObservableBoolean) object;
        if (fieldId == 0) {
          synchronized (this) {
            mDirtyFlags |= 512;
          }
          return true;
        }
        return false;
      }
      case 10 : {
        ObservableInt observable = (ObservableInt) object;
        if (fieldId == 0) {
          synchronized (this) {
            mDirtyFlags |= 1024;
          }
          return true;
        }
        return false;
      }
    }
    return false;
  }
  /**
   * Only variable id 1 is accepted; it stores the model and sets bit 2048, which matches every
   * mask below, so every model-driven view is refreshed on the next pass.
   */
  @Override 
  public boolean setVariable(int variableId, Object viewModel) {
    boolean variableSet = true;
    // Any other variable id returns false and leaves the binding unchanged.
    if (1 == variableId) {
      this.mViewModel = (AccountViewModel) viewModel;
      synchronized (this) {
        mDirtyFlags |= 2048;
      }
      notifyChange();
      requestRebind();
    } else {
      variableSet = false;
    }
    return variableSet;
  }
  // Bits 1..1024 of mDirtyFlags mark the view model's observables, 2048 the view model itself, 4096 a full rebind.
  @Override 
  public void executeBindings() {
    // The mask is copied and zeroed under the lock, so a change that arrives while this pass runs
    // sets a new bit and is handled in a later pass rather than lost.
    long currentViewModelNameTextColor0_dirtyFlags = 0;
    synchronized (this) {
      currentViewModelNameTextColor0_dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    final AccountViewModel currentViewModel = this.mViewModel;
    int currentViewModelPinReq = 0;
    int progressVisibility = 0;
    int viewModelIsNotBusy = 0;
    int profilePhotoPlaceholderVis = 0;
    int profilePhotoImageVis = 0;
    int optionVisibility = 0;
    int nameTextColor = 0;
    int birthdayTextColor = 0;
    String emailDisplay = null;
    String profileEmail = null;
    String profileName = null;
    String profileBirthday = null;
    String profilePhotoUrl = null;
    // 0x1FFF covers all thirteen defined bits, so a pass with no dirty bits does no work at all.
    boolean isLoadingView = (currentViewModelNameTextColor0_dirtyFlags & 0x1FFF) != 0;
    if (isLoadingView) {
      // Each observable block runs when its own bit or either the 2048 or the 4096 bit is set; for
      // example 6145 is 4096 + 2048 + 1, the mask for isDeleteNoticeVisible.
      isLoadingView = (currentViewModelNameTextColor0_dirtyFlags & 6145) != 0;
      if (isLoadingView) {
        ObservableBoolean currentViewModelPinReq1 = null;
        if (currentViewModel != null) {
          currentViewModelPinReq1 = currentViewModel.isDeleteNoticeVisible;
        }
        // Registering slot 0 again on each pass moves the change listener to whichever model is
        // current, so a replaced model's observables stop reaching onFieldChange.
        updateRegistration(0, currentViewModelPinReq1);
        boolean currentViewModelPinReq0 = false;
        if (currentViewModelPinReq1 != null) {
          currentViewModelPinReq0 = currentViewModelPinReq1.get();
        }
        if ((currentViewModelNameTextColor0_dirtyFlags & 6145) != 0) {
          if (currentViewModelPinReq0) {
            currentViewModelNameTextColor0_dirtyFlags |= 0x40000;
          } else {
            currentViewModelNameTextColor0_dirtyFlags |= 0x20000;
          }
        }
        // The visibility values are the Android constants 0 for VISIBLE and 8 for GONE; with no
        // model the flag stays false, so the notice card is GONE.
        if (currentViewModelPinReq0) {
          currentViewModelPinReq = 0;
        } else 
          {
          currentViewModelPinReq = 8;
        }
      }
      isLoadingView = (currentViewModelNameTextColor0_dirtyFlags & 6146) != 0;
      if (isLoadingView) {
        ObservableInt currentViewModelNameTextColor = null;
        if (currentViewModel != null) {
          currentViewModelNameTextColor = currentViewModel.nameTextColor;
        }
        updateRegistration(1, currentViewModelNameTextColor);
        if (currentViewModelNameTextColor != null) {
          nameTextColor = currentViewModelNameTextColor.get();
        }
      }
      // Mask 6148 (4096 + 2048 + 4) guards the account label used in the notice header.
      isLoadingView = (currentViewModelNameTextColor0_dirtyFlags & 6148) != 0;
      if (isLoadingView) {
        ObservableField<String> currentViewModelEmailDisplay = null;
        if (currentViewModel != null) {
          currentViewModelEmailDisplay = currentViewModel.accountLabel;
        }
        updateRegistration(2, currentViewModelEmailDisplay);
        String accountLabel = currentViewModelEmailDisplay != null ? (String) currentViewModelEmailDisplay.get() : null;
        // The header resource is used as the format string with the account label as its argument;
        // a missing label is passed through as null.
        emailDisplay = String.format(
          this.mboundView19.getResources().getString(R.string.account_delete_notice_header),
          accountLabel);
      }
      // Mask 6152 guards isLoading; true makes the progress bar mboundView28 VISIBLE and false
      // makes it GONE.
      isLoadingView = (currentViewModelNameTextColor0_dirtyFlags & 6152) != 0;
      if (isLoadingView) {
        ObservableBoolean currentViewModelIsLoading = null;
        if (currentViewModel != null) {
          currentViewModelIsLoading = currentViewModel.isLoading;
        }
        updateRegistration(3, currentViewModelIsLoading);
        boolean isLoadingView0 = false;
        if (currentViewModelIsLoading != null) {
          isLoadingView0 = currentViewModelIsLoading.get();
        }
        if ((currentViewModelNameTextColor0_dirtyFlags & 6152) != 0) {
          if (isLoadingView0) {
            currentViewModelNameTextColor0_dirtyFlags |= 0x400000;
          } else {
            currentViewModelNameTextColor0_dirtyFlags |= 0x200000;
          }
        }
        if (isLoadingView0) {
          progressVisibility = 0;
        } else 
          {
          progressVisibility = 8;
        }
      }
      // Mask 6160 guards isBusy, with the mapping inverted: busy gives 8 (GONE) for mboundView27
      // and idle gives 0 (VISIBLE).
      isLoadingView = (currentViewModelNameTextColor0_dirtyFlags & 6160) != 0;
      if (isLoadingView) {
        ObservableBoolean currentViewModelIsBusy = null;
        if (currentViewModel != null) {
          currentViewModelIsBusy = currentViewModel.isBusy;
        }
        updateRegistration(4, currentViewModelIsBusy);
        boolean isBusyView = false;
        if (currentViewModelIsBusy != null) {
          isBusyView = currentViewModelIsBusy.get();
        }
        if ((currentViewModelNameTextColor0_dirtyFlags & 6160) != 0) {
          if (isBusyView) {
            currentViewModelNameTextColor0_dirtyFlags |= 0x4000;
          } else {
            currentViewModelNameTextColor0_dirtyFlags |= 0x2000;
          }
        }
        if (isBusyView) {
          viewModelIsNotBusy = 8;
        } else 
          {
          viewModelIsNotBusy = 0;
        }
      }
      // The birthday, name and email blocks just read the string values; a null model or a null
      // field leaves the text null.
      isLoadingView = (currentViewModelNameTextColor0_dirtyFlags & 6176) != 0;
      if (isLoadingView) {
        ObservableField<String> currentViewModelBirthday = null;
        if (currentViewModel != null) {
          currentViewModelBirthday = currentViewModel.birthdayText;
        }
        updateRegistration(5, currentViewModelBirthday);
        if (currentViewModelBirthday != null) {
          profileBirthday = (String) currentViewModelBirthday.get();
        }
      }
      isLoadingView = (currentViewModelNameTextColor0_dirtyFlags & 6208) != 0;
      if (isLoadingView) {
        ObservableField<String> currentViewModelName1 = null;
        if (currentViewModel != null) {
          currentViewModelName1 = currentViewModel.name;
        }
        updateRegistration(6, currentViewModelName1);
        if (currentViewModelName1 != null) {
          profileName = (String) currentViewModelName1.get();
        }
      }
      isLoadingView = (currentViewModelNameTextColor0_dirtyFlags & 6272) != 0;
      if (isLoadingView) {
        ObservableField<String> currentViewModelEmail0 = null;
        if (currentViewModel != null) {
          currentViewModelEmail0 = currentViewModel.email;
        }
        updateRegistration(7, currentViewModelEmail0);
        if (currentViewModelEmail0 != null) {
          profileEmail = (String) currentViewModelEmail0.get();
        }
      }
      // Mask 6400 (4096 + 2048 + 256) guards the photo URL; both views below depend on the same
      // emptiness test.
      isLoadingView = (currentViewModelNameTextColor0_dirtyFlags & 6400) != 0;
      if (isLoadingView) {
        ObservableField<String> observableField = null;
        if (currentViewModel != null) {
          observableField = currentViewModel.profilePhoto;
        }
        updateRegistration(8, observableField);
        if (observableField != null) {
          profilePhotoUrl = (String) observableField.get();
        }
        // A null URL counts as empty, so with no model the placeholder is VISIBLE and the photo is
        // GONE.
        boolean emptyProfilePhoto = TextUtils.isEmpty(profilePhotoUrl);
        if ((currentViewModelNameTextColor0_dirtyFlags & 6400) != 0) {
          if (emptyProfilePhoto) {
            currentViewModelNameTextColor0_dirtyFlags |= 0x10000;
          } else {
            currentViewModelNameTextColor0_dirtyFlags |= 0x8000;
          }
        }
        // The placeholder and the photo always take opposite visibility, so exactly one of them is
        // shown.
        if (emptyProfilePhoto) {
          profilePhotoPlaceholderVis = 0;
        } else 
          {
          profilePhotoPlaceholderVis = 8;
        }
        boolean hasProfilePhoto = !emptyProfilePhoto;
        if ((currentViewModelNameTextColor0_dirtyFlags & 6400) != 0) {
          if (hasProfilePhoto) {
            currentViewModelNameTextColor0_dirtyFlags |= 0x1000000;
          } else {
            currentViewModelNameTextColor0_dirtyFlags |= 0x800000;
          }
        }
        if (hasProfilePhoto) {
          profilePhotoImageVis = 0;
        } else 
          {
          profilePhotoImageVis = 8;
        }
      }
      // Mask 6656 guards isEmailPasswordLogin; false hides all six option views, including the
      // rows for change password and password reset.
      isLoadingView = (currentViewModelNameTextColor0_dirtyFlags & 6656) != 0;
      if (isLoadingView) {
        ObservableBoolean observableBoolean = null;
        if (currentViewModel != null) {
          observableBoolean = currentViewModel.isEmailPasswordLogin;
        }
        updateRegistration(9, observableBoolean);
        boolean emailPasswordLogin = false;
        if (observableBoolean != null) {
          emailPasswordLogin = observableBoolean.get();
        }
        if ((currentViewModelNameTextColor0_dirtyFlags & 6656) != 0) {
          if (emailPasswordLogin) {
            currentViewModelNameTextColor0_dirtyFlags |= 0x100000;
          } else {
            currentViewModelNameTextColor0_dirtyFlags |= 0x80000;
          }
        }
        if (emailPasswordLogin) {
          optionVisibility = 0;
        } else 
          {
          optionVisibility = 8;
        }
      }
      // Mask 7168 is 4096 + 2048 + 1024, the bit for the birthday text colour.
      isLoadingView = (currentViewModelNameTextColor0_dirtyFlags & 7168) != 0;
      if (isLoadingView) {
        ObservableInt observableInt = null;
        if (currentViewModel != null) {
          observableInt = currentViewModel.birthdayTextColor;
        }
        updateRegistration(10, observableInt);
        if (observableInt != null) {
          birthdayTextColor = observableInt.get();
        }
      }
    }
    
    // Runs only on a full rebind, which means on the first pass after construction or after
    // invalidateAll; a setVariable call alone never reattaches these listeners.
    if ((currentViewModelNameTextColor0_dirtyFlags & 4096) != 0) {
      this.accessTokenInput.setOnClickListener(this.mCallback360);
      this.mboundView12.setOnClickListener(this.mCallback351);
      this.mboundView14.setOnClickListener(this.mCallback357);
      this.mboundView15.setOnClickListener(this.mCallback353);
      this.mboundView16.setOnClickListener(this.mCallback355);
      this.mboundView18.setOnClickListener(this.mCallback358);
      // Each notice point becomes a bullet character and a space followed by its string resource,
      // and it is set only on a full rebind because it does not depend on the model.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView20, new StringBuilder("\u2022 ").append(this.mboundView20.getResources().getString(R.string.account_delete_notice_point_1)).toString());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView21, new StringBuilder("\u2022 ").append(this.mboundView21.getResources().getString(R.string.account_delete_notice_point_2)).toString());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView22, new StringBuilder("\u2022 ").append(this.mboundView22.getResources().getString(R.string.account_delete_notice_point_3)).toString());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView23, new StringBuilder("\u2022 ").append(this.mboundView23.getResources().getString(R.string.account_delete_notice_point_4)).toString());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView24, new StringBuilder("\u2022 ").append(this.mboundView24.getResources().getString(R.string.account_delete_notice_point_5)).toString());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView25, new StringBuilder("\u2022 ").append(this.mboundView25.getResources().getString(R.string.account_delete_notice_point_6)).toString());
      this.mboundView4.setOnClickListener(this.mCallback359);
      this.mboundView6.setOnClickListener(this.mCallback352);
      this.mboundView8.setOnClickListener(this.mCallback354);
    }
    // The image is loaded even when the URL is empty; in that case mboundView1 is already GONE and
    // the placeholder is showing.
    if ((currentViewModelNameTextColor0_dirtyFlags & 6400) != 0) {
      this.mboundView1.setVisibility(profilePhotoImageVis);
      ImageBindingAdapters.loadImage(this.mboundView1, profilePhotoUrl);
      this.mboundView2.setVisibility(profilePhotoPlaceholderVis);
    }
    // All six views share one visibility value, so they are shown or hidden together.
    if ((currentViewModelNameTextColor0_dirtyFlags & 6656) != 0) {
      this.mboundView10.setVisibility(optionVisibility);
      this.mboundView11.setVisibility(optionVisibility);
      this.mboundView12.setVisibility(optionVisibility);
      this.mboundView13.setVisibility(optionVisibility);
      this.mboundView14.setVisibility(optionVisibility);
      this.mboundView9.setVisibility(optionVisibility);
    }
    // Applies the notice card visibility computed from isDeleteNoticeVisible.
    if ((currentViewModelNameTextColor0_dirtyFlags & 6145) != 0) {
      this.mboundView17.setVisibility(currentViewModelPinReq);
    }
    if ((currentViewModelNameTextColor0_dirtyFlags & 6148) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView19, emailDisplay);
    }
    // mboundView27 and mboundView28 are driven by separate flags, isBusy and isLoading, and each
    // one updates only when its own bit is dirty.
    if ((currentViewModelNameTextColor0_dirtyFlags & 6160) != 0) {
      this.mboundView27.setVisibility(viewModelIsNotBusy);
    }
    if ((currentViewModelNameTextColor0_dirtyFlags & 6152) != 0) {
      this.mboundView28.setVisibility(progressVisibility);
    }
    // The email and name texts update independently of their colours, so a colour change does not
    // reset the text.
    if ((currentViewModelNameTextColor0_dirtyFlags & 6272) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, profileEmail);
    }
    if ((currentViewModelNameTextColor0_dirtyFlags & 6208) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, profileName);
    }
    // Colours are applied as raw colour ints from the model; with no model the value stays 0.
    if ((currentViewModelNameTextColor0_dirtyFlags & 6146) != 0) {
      this.mboundView5.setTextColor(nameTextColor);
    }
    if ((currentViewModelNameTextColor0_dirtyFlags & 6176) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, profileBirthday);
    }
    // Applies the birthday colour, the final step of the pass; no dirty bits are set again here,
    // so nothing is scheduled unless a new change arrives.
    if ((currentViewModelNameTextColor0_dirtyFlags & 7168) != 0) {
      this.mboundView7.setTextColor(birthdayTextColor);
    }
  }
}
