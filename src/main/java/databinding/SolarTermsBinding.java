/*
 * Feeds the solar-terms list from a SolarTermsViewModel. setVariable stores any object, and
 * executeBindings binds only when that object is this view model. It then watches the view model's
 * term list through registration slot 0 and, once a SolarTermAdapter is attached, gives the
 * adapter a copy of the list and redraws it. A change to the watched list makes onFieldChange
 * return true, which leads to another pass.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm;
import com.velrobex.yunocalendar.revamp.ui.solarterm.SolarTermsViewModel;

import java.util.ArrayList;

import solarterm.list.SolarTermAdapter;

/** Binding of R.layout.activity_solar_terms: the toolbar and the list of the year's solar terms. */
public class SolarTermsBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    protected Object viewModel;
    private boolean dirty = true;

    public SolarTermsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        toolbar = root.findViewById(R.id.toolbar);
        recyclerView = root.findViewById(R.id.recycler_view);
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            viewModel = variable;
            invalidateAll();
            return true;
        }
        return false;
    }

    /** Puts the view model's solar terms into the list's adapter and watches them for changes. */
    @Override
    protected void executeBindings() {
        dirty = false;
        // Any other object, or null, binds nothing.
        if (!(viewModel instanceof SolarTermsViewModel)) return;
        SolarTermsViewModel current = (SolarTermsViewModel) viewModel;
        updateRegistration(0, current.getSolarTerms());
        // Until a SolarTermAdapter is attached, the terms are not passed on; a later rebind passes
        // them.
        if (recyclerView.getAdapter() instanceof SolarTermAdapter) {
            SolarTermAdapter adapter = (SolarTermAdapter) recyclerView.getAdapter();
            // The adapter gets its own copy, so later changes to the view model's list reach it
            // only through the next pass.
            adapter.terms = new ArrayList<SolarTerm>(current.getSolarTerms());
            adapter.notifyDataSetChanged();
        }
    }

    /** A change of the watched list rebinds. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        dirty = true;
        return true;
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
