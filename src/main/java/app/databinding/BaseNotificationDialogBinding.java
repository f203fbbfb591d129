/*
 * Holds the close icon, image card and two text views of the notification dialog, plus a slot for
 * its NotificationViewModel. A concrete subclass supplies the views and sets the view model.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.joanzapata.iconify.widget.IconTextView;
import com.velrobex.yunocalendar.revamp.ui.notificationdialog.NotificationViewModel;

/** Abstract binding of R.layout.dialog_fragment_notification: its named views and the bound NotificationViewModel. */
public abstract class BaseNotificationDialogBinding extends ViewDataBinding {
    public final IconTextView iconTextViewClose;
    public final CardView cardViewImage;
    public final TextView textViewSubtitle;
    public final TextView textViewTitle;
    /**
     * No code here assigns it, so it is null until a subclass sets it.
     */
    protected NotificationViewModel viewModel;

    /**
     * The two TextView parameters share a type, so swapping subtitle and title at a call site
     * would compile.
     */
    protected BaseNotificationDialogBinding(DataBindingComponent bindingComponent, View root,
            IconTextView iconTextViewClose, CardView cardViewImage, TextView textViewSubtitle, TextView textViewTitle) {
        // The layout observes 5 view-model fields (local field ids 0 to 4).
        super(bindingComponent, root, 5);
        this.iconTextViewClose = iconTextViewClose;
        this.cardViewImage = cardViewImage;
        this.textViewSubtitle = textViewSubtitle;
        this.textViewTitle = textViewTitle;
    }
}
