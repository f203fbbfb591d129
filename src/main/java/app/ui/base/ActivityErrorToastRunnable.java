/*
 * Shows a short toast with the error_occurred string, using the given activity as context. The
 * constructor fixes the message, so every instance shows the same text.
 */
package app.ui.base;

import android.widget.Toast;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunolibrary.ui.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityErrorToastRunnable implements Runnable {
    public final BaseActivity activity;
    public final int messageResId;

    @Override
    public final void run() {
        BaseActivity activity = this.activity;
        int messageResId = this.messageResId;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, messageResId, 0).show();
    }

    public ActivityErrorToastRunnable(BaseActivity activity) {
        this.activity = activity;
        messageResId = R.string.error_occurred;
    }
}
