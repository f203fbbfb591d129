package app.ui.base

import android.widget.Toast
import androidx.fragment.app.Fragment

/** Shows the error message as a toast of the given duration over the fragment's context. */
class ErrorToastRunnable(
    private val fragment: Fragment,
    private val duration: Int,
    private val message: String,
) : Runnable {

    override fun run() {
        Toast.makeText(fragment.requireContext(), message, duration).show()
    }
}
