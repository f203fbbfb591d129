/*
 * Binds the empty-state row of a list that offers no reload.
 */
package list.holder;

import app.binding.EmptyStateWithoutReloadBindingBase;
import app.ui.base.BaseViewHolder;

/** View holder for an empty list that offers no reload. */
public final class EmptyViewWithoutReloadHolder extends BaseViewHolder<Object> {
    public final EmptyStateWithoutReloadBindingBase binding;
    public final DetailViewModel.EmptyListener listener;

    public EmptyViewWithoutReloadHolder(EmptyStateWithoutReloadBindingBase binding, DetailViewModel.EmptyListener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = listener;
    }

    @Override
    public void onBind(int position, Object data) {
        // The row data is unused. Each bind wraps the holder's listener in a new DetailViewModel,
        // whose State.load does nothing when the listener is null.
        binding.setViewModel(new DetailViewModel(listener));
    }
}
