package app.binding.text;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.databinding.InverseBindingListener;

/** Text watcher of a two-way bound EditText: tells the binding after every change of the text. */
public final class TextWatcherAdapter implements TextWatcher {
    private final InverseBindingListener listener;

    public TextWatcherAdapter(InverseBindingListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        listener.onChange();
    }
}
