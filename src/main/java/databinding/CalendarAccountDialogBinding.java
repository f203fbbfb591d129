/*
 * Binds the calendar account dialog. It finds the list and the done button, and wires the button
 * to close the dialog through the view model. The list is not filled here, and executeBindings
 * only clears the dirty flag, so setting the view model requests a rebind that changes no view.
 */
package databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.calendaraccount.CalendarAccountViewModel;

import app.calendaraccount.AccountDialogListener;

/** Binding of R.layout.dialog_fragment_calendar_account: the list of device calendars and the button that closes the dialog. */
public class CalendarAccountDialogBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final Button buttonDone;
    protected CalendarAccountViewModel mViewModel;
    private boolean dirty = true;

    public CalendarAccountDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        recyclerView = root.findViewById(R.id.recycler_view);
        buttonDone = root.findViewById(R.id.button_done);
        root.setTag(R.id.dataBinding, this);
        // The button reads the view model when tapped. Before variable 1 is set, or when the model
        // has no dialog, a tap does nothing; otherwise dismissSelf is called with false.
        buttonDone.setOnClickListener(v -> {
            AccountDialogListener dialog = mViewModel == null ? null : mViewModel.getCalendarAccountBaseFragment();
            if (dialog != null) dialog.dismissSelf(false);
        });
    }

    /** Variable 1 is the view model. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            mViewModel = (CalendarAccountViewModel) variable;
            invalidateAll();
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from the model; the only work is clearing the flag that invalidateAll
        // sets.
        dirty = false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
