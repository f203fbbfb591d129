package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** "Home" button of a tool screen: goes back to the app's main screen, closing the screens above it. */
public final class HomeClickListener implements View.OnClickListener {
    public final Activity activity;

    public HomeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
