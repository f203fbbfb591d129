/*
 * Shows a short toast with the error_occurred string for a BaseFragment2, using that fragment's
 * context. The constructor fixes the message, so every instance shows the same text.
 */
package app.ui.base;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velrobex.thailandcalendar.chinese.R;

import kotlin.jvm.internal.Intrinsics;

public final class OtherFragmentErrorToastRunnable implements Runnable {
    public final BaseFragment2 fragment;
    public final int messageResId;

    @Override
    public final void run() {
        Fragment fragment = this.fragment;
        int messageResId = this.messageResId;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // requireContext throws IllegalStateException if the fragment is detached when this runs;
        // duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(fragment.requireContext(), messageResId, 0).show();
    }

    public OtherFragmentErrorToastRunnable(BaseFragment2 fragment) {
        this.fragment = fragment;
        messageResId = R.string.error_occurred;
    }
}
