package databinding;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.airportsearch.AirportSearchViewModel;

/** Binds R.layout.activity_airport_search: the toolbar, the search field and the result list, which the screen wires itself. */
public class AirportSearchBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final EditText editTextSearch;
    public final RecyclerView recyclerView;
    protected AirportSearchViewModel mViewModel;
    private boolean dirty = true;

    public AirportSearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        toolbar = root.findViewById(R.id.toolbar);
        editTextSearch = root.findViewById(R.id.edit_text_search);
        recyclerView = root.findViewById(R.id.recycler_view);
        root.setTag(R.id.dataBinding, this);
    }

    public void setViewModel(AirportSearchViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    /** Variable 1 is the view model. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setViewModel((AirportSearchViewModel) variable);
            return true;
        }
        return false;
    }

    /** No view of this layout is bound to the view model; this only clears the flag. */
    @Override
    protected void executeBindings() {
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
