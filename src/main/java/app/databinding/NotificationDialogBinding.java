/*
 * Binds a notification dialog to a NotificationViewModel: a title, a subtitle, an avatar image and
 * two action texts whose visibility depends on the model's flags. onFieldChange turns changes in
 * the model's observable fields into bits in mDirtyFlags, and setVariable sets the view-model bit.
 * executeBindings clears those bits and updates only the views whose bits were set. Clicks on the
 * close icon, the image card and the two action texts go through onCallbackClick to the model's
 * navigator, cast to NotificationActions.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.joanzapata.iconify.widget.IconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.notificationdialog.NotificationViewModel;

import app.ui.base.BaseViewModel;
import app.binding.text.TextBindingAdaptersKt;
import callback.ClickListener;
import images.ImageBindingAdapters;
import notification.NotificationActions;

public final class NotificationDialogBinding extends BaseNotificationDialogBinding implements ClickListener.Listener {

    /**
     * Gives the bottom-portion view, which has an id but no bound expression, slot 8 of the 9-slot
     * binding array.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linear_layout_bottom_portion, 8);
    }

    /**
     * Callback ids: 1 is the close icon, 2 the image card, 3 the primary action and 4 the
     * secondary action.
     */
    public final ClickListener mCallback4;
    public final ClickListener mCallback2;
    public final ClickListener mCallback3;
    public final ClickListener mCallback1;

    /**
     * Pending-update bits: 0x1 title, 0x2 isSubtitleVisible, 0x4 subtitle, 0x8 icon, 0x10
     * isAction, 0x20 view model and 0x40 initial bind. They are guarded by the instance lock and
     * reset to 0x40 by invalidateAll at the end of construction.
     */
    public long mDirtyFlags = -1L;

    public final RoundedImageView roundedImageViewAvatar;
    public final TextView textViewPrimaryAction;
    public final TextView textViewSecondaryAction;

    public NotificationDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private NotificationDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root RelativeLayout, whose tag is cleared but which is not kept in a
        // field. Slots 3, 6 and 7 become this class's own fields.
        super(bindingComponent, root, (IconTextView) bindings[1], (CardView) bindings[2], (TextView) bindings[5], (TextView) bindings[4]);
        this.iconTextViewClose.setTag(null);
        this.cardViewImage.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        this.roundedImageViewAvatar = (RoundedImageView) bindings[3];
        this.roundedImageViewAvatar.setTag(null);
        this.textViewPrimaryAction = (TextView) bindings[6];
        this.textViewPrimaryAction.setTag(null);
        this.textViewSecondaryAction = (TextView) bindings[7];
        this.textViewSecondaryAction.setTag(null);
        this.textViewSubtitle.setTag(null);
        this.textViewTitle.setTag(null);
        root.setTag(R.id.dataBinding, this);
        this.mCallback4 = new ClickListener(this, 4);
        this.mCallback2 = new ClickListener(this, 2);
        this.mCallback3 = new ClickListener(this, 3);
        this.mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Cases 1 and 4 both dismiss the dialog, case 2 passes the icon value to onImageClick, and
     * case 3 passes websiteUrl to onPrimaryAction. Nothing happens while no view model is set.
     */
    @Override
    public final void onCallbackClick(int sourceId) {
        switch(sourceId) {
            case 1: {
                BaseViewModel baseViewModel = this.viewModel;
                if (baseViewModel != null) {
                    Object navigator = baseViewModel.navigator;
                    ((NotificationActions) navigator).dismiss();
                }
                break;
            }
            case 2: {
                NotificationViewModel notificationViewModel = this.viewModel;
                if (notificationViewModel != null) {
                    Object navigator = notificationViewModel.navigator;
                    ((NotificationActions) navigator).onImageClick(notificationViewModel.icon.get());
                }
                break;
            }
            case 3: {
                NotificationViewModel notificationViewModel = this.viewModel;
                if (notificationViewModel != null) {
                    Object navigator = notificationViewModel.navigator;
                    ((NotificationActions) navigator).onPrimaryAction(notificationViewModel.websiteUrl.get());
                }
                break;
            }
            case 4: {
                BaseViewModel baseViewModel = this.viewModel;
                if (baseViewModel != null) {
                    Object navigator = baseViewModel.navigator;
                    ((NotificationActions) navigator).dismiss();
                }
                break;
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Replaces all bits with 0x40, which every mask in executeBindings includes, so the next pass
     * updates every view and attaches the listeners.
     */
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    /**
     * localFieldId is the updateRegistration index, from 0 for title to 4 for isAction. Any other
     * index returns false and requests no rebind.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return onChangeViewModelTitle((ObservableField) object, fieldId);
            case 1:
                return onChangeViewModelIsSubtitleVisible((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelSubtitle((ObservableField) object, fieldId);
            case 3:
                return onChangeViewModelIcon((ObservableField) object, fieldId);
            case 4:
                return onChangeViewModelIsAction((ObservableBoolean) object, fieldId);
            default:
                return false;

        }
    }

    /**
     * Only fieldId 0 marks the title bit and asks for a rebind. The four handlers below repeat
     * this for bits 0x2 to 0x10.
     */
    private boolean onChangeViewModelTitle(ObservableField field, int sourceId) {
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

    private boolean onChangeViewModelIsSubtitleVisible(ObservableBoolean field, int sourceId) {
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

    private boolean onChangeViewModelSubtitle(ObservableField field, int sourceId) {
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

    private boolean onChangeViewModelIcon(ObservableField field, int sourceId) {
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

    private boolean onChangeViewModelIsAction(ObservableBoolean field, int sourceId) {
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

    /**
     * Only id 1, the view model, is accepted. It sets 0x20, which is part of every field mask, so
     * all five fields re-register against the new model.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            this.viewModel = (NotificationViewModel) variable;
            synchronized(this) {
                mDirtyFlags |= 32L;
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
     * Copies and clears the flags under the lock, then re-registers and reads each field only when
     * its own bit, 0x20 or 0x40 is set. For example, isAction changing alone leaves 0x10, so only
     * the two action texts change visibility.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        NotificationViewModel viewModel = this.viewModel;
        int isSubtitleVisibleVisibility;
        String viewModelIconGetValue;
        int primaryActionVisibility;
        int secondaryActionVisibility;
        String viewModelTitleGetValue;
        String viewModelSubtitleGetValue;

        // Each low bit marks one observable field, 0x20 the view model, 0x40 the initial bind
        if ((dirtyFlags & 0x7fL) != 0L) {
            if ((dirtyFlags & 0x61L) != 0L) {
                ObservableField<String> viewModelTitle = viewModel != null ? viewModel.title : null;
                updateRegistration(0, viewModelTitle);
                viewModelTitleGetValue = viewModelTitle != null ? viewModelTitle.get() : null;
            } else {
                viewModelTitleGetValue = null;
            }
            long isSubtitleVisibleDirtyFlag = dirtyFlags & 0x62L;
            if (isSubtitleVisibleDirtyFlag != 0L) {
                ObservableBoolean viewModelIsSubtitleVisible = viewModel != null ? viewModel.isSubtitleVisible : null;
                updateRegistration(1, viewModelIsSubtitleVisible);
                // With no view model the flag reads as false, which hides the image card.
                boolean viewModelIsSubtitleVisibleGetPOJO = viewModelIsSubtitleVisible != null ? viewModelIsSubtitleVisible.get() : false;
                if (isSubtitleVisibleDirtyFlag != 0L) {
                    dirtyFlags |= viewModelIsSubtitleVisibleGetPOJO ? 0x1000L : 0x800L;
                }
                // This value drives cardViewImage below, not the subtitle text.
                isSubtitleVisibleVisibility = viewModelIsSubtitleVisibleGetPOJO ? View.VISIBLE : View.GONE;
            } else {
                isSubtitleVisibleVisibility = 0;
            }
            if ((dirtyFlags & 0x64L) != 0L) {
                ObservableField<String> viewModelSubtitle = viewModel != null ? viewModel.subtitle : null;
                updateRegistration(2, viewModelSubtitle);
                viewModelSubtitleGetValue = viewModelSubtitle != null ? viewModelSubtitle.get() : null;
            } else {
                viewModelSubtitleGetValue = null;
            }
            if ((dirtyFlags & 0x68L) != 0L) {
                ObservableField<String> viewModelIcon = viewModel != null ? viewModel.icon : null;
                updateRegistration(3, viewModelIcon);
                viewModelIconGetValue = viewModelIcon != null ? viewModelIcon.get() : null;
            } else {
                viewModelIconGetValue = null;
            }
            long isActionDirtyFlag = dirtyFlags & 0x70L;
            if (isActionDirtyFlag != 0L) {
                ObservableBoolean viewModelIsAction = viewModel != null ? viewModel.isAction : null;
                updateRegistration(4, viewModelIsAction);
                boolean viewModelIsActionGetPOJO = viewModelIsAction != null ? viewModelIsAction.get() : false;
                if (isActionDirtyFlag != 0L) {
                    if (viewModelIsActionGetPOJO) {
                        dirtyFlags |= 0x100L | 0x400L;
                    } else {
                        dirtyFlags |= 0x80L | 0x200L;
                    }
                }
                // When isAction is true, the primary text shows and the secondary is hidden. When
                // it is false, including when there is no view model, only the secondary shows, so
                // exactly one of the two is visible after each update.
                primaryActionVisibility = viewModelIsActionGetPOJO ? View.VISIBLE : View.GONE;
                secondaryActionVisibility = viewModelIsActionGetPOJO ? View.GONE : View.VISIBLE;
            } else {
                secondaryActionVisibility = 0;
                primaryActionVisibility = 0;
            }
        } else {
            // None of these placeholders reaches a view, because every setter below is guarded by
            // a mask inside 0x7f.
            isSubtitleVisibleVisibility = 0;
            viewModelIconGetValue = null;
            viewModelTitleGetValue = null;
            viewModelSubtitleGetValue = null;
            secondaryActionVisibility = 0;
            primaryActionVisibility = 0;
        }
        // Click listeners are attached only when 0x40 is set, that is, on the first pass or after
        // invalidateAll.
        if ((dirtyFlags & 0x40L) != 0L) {
            // Events
            this.iconTextViewClose.setOnClickListener(this.mCallback1);
            this.cardViewImage.setOnClickListener(this.mCallback2);
            this.textViewPrimaryAction.setOnClickListener(this.mCallback3);
            this.textViewSecondaryAction.setOnClickListener(this.mCallback4);
        }
        if ((dirtyFlags & 0x62L) != 0L) {
            this.cardViewImage.setVisibility(isSubtitleVisibleVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0L) {
            // The avatar is loaded from the icon string, which is null when there is no view model
            // or no icon.
            ImageBindingAdapters.loadImage(this.roundedImageViewAvatar, viewModelIconGetValue);
        }
        if ((dirtyFlags & 0x70L) != 0L) {
            this.textViewPrimaryAction.setVisibility(primaryActionVisibility);
            this.textViewSecondaryAction.setVisibility(secondaryActionVisibility);
        }
        if ((dirtyFlags & 0x64L) != 0L) {
            TextBindingAdaptersKt.setTextIfChanged(this.textViewSubtitle, viewModelSubtitleGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0L) {
            TextBindingAdaptersKt.setTextIfChanged(this.textViewTitle, viewModelTitleGetValue);
        }
    }

}
