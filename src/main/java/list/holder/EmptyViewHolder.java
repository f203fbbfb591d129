/*
 * Holds an inflated empty-state binding together with the listener for taps on it. create inflates
 * list_item_empty_view without attaching it to the parent, because RecyclerView attaches row views
 * itself. onBind ignores its position and data and gives the binding a new DetailViewModel,
 * wrapping the same listener, on every bind.
 */
package list.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.binding.EmptyStateBindingBase;
import app.ui.base.BaseViewHolder;

import com.velrobex.thailandcalendar.chinese.R;

/**
 * View holder for the empty list state
 */
public final class EmptyViewHolder extends BaseViewHolder {
    // <editor-fold desc="Fields">
    public EmptyStateBindingBase binding;
    public DetailViewModel.EmptyListener listener;
    // </editor-fold>

    public EmptyViewHolder(EmptyStateBindingBase binding, DetailViewModel.EmptyListener listener) {
        // The binding's root view becomes the holder's item view.
        super(binding.getRoot());
        this.binding = binding;
        this.listener = listener;
    }

    public static EmptyViewHolder create(ViewGroup parent, DetailViewModel.EmptyListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        EmptyStateBindingBase binding = (EmptyStateBindingBase) DataBindingUtil.inflate(inflater,
                R.layout.list_item_empty_view, parent, false, null);
        Context context = parent.getContext();
        return new EmptyViewHolder(binding, listener);
    }

    @Override
    public void onBind(int position, Object data) {
        DetailViewModel viewModel = new DetailViewModel(listener);
        binding.setViewModel(viewModel);
    }
}
