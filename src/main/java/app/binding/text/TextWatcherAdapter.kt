package app.binding.text

import android.text.Editable
import android.text.TextWatcher
import androidx.databinding.InverseBindingListener

/** Text watcher that reports every edit of a two-way bound EditText to its binding. */
class TextWatcherAdapter(private val listener: InverseBindingListener) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        listener.onChange()
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
