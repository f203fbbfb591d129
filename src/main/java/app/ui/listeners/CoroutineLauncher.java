/*
 * Click handler that opens the landing page URL from string resources with an ACTION_VIEW intent.
 * It then logs an analytics event, or shows an error toast when no app can open the link.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.internal.ads.AnalyticsHelper;
import com.velrobex.thailandcalendar.chinese.R;

import messages.MessageUtils;

/** Promo card of a tool screen: opens the app's landing page in the browser. */
public final class CoroutineLauncher implements View.OnClickListener {
    public final Activity activity;

    public CoroutineLauncher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.app_landing_page_website))));
            // Runs only after startActivity returns, so a failed launch logs nothing. The label
            // names the activity, for example "Opened Promo (ToolActivity)".
            AnalyticsHelper.logEvent(activity, "Action", "Opened Promo (" + activity.getClass().getSimpleName() + ")");
        } catch (ActivityNotFoundException e) {
            // No app handles the link, so the toast appears instead of the page.
            MessageUtils.showToast(R.string.error_occurred, activity);
        }
    }
}
