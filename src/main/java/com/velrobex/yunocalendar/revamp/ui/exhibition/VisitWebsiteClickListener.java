/*
 * Opens the activity's event URL in a browser through ACTION_VIEW and then logs the analytics
 * event. A missing URL, or the lack of any app that can open it, shows the same error toast
 * instead.
 */
package com.velrobex.yunocalendar.revamp.ui.exhibition;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.internal.ads.AnalyticsHelper;
import com.velrobex.thailandcalendar.chinese.R;

import messages.MessageUtils;

/** "Visit website" of an exhibition: opens the event's page in the browser. */
public final class VisitWebsiteClickListener implements View.OnClickListener {
    public final ExhibitionDetailsActivity activity;

    public VisitWebsiteClickListener(ExhibitionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A null or empty URL shows the toast and starts nothing.
        if (TextUtils.isEmpty(activity.eventUrl)) {
            MessageUtils.showToast(R.string.error_occurred, activity);
            return;
        }
        try {
            // The URL is parsed as given, so it must carry its own scheme for a browser to accept
            // it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.eventUrl)));
            AnalyticsHelper.logEvent(activity, "Exhibition Details Screen", "Visit Website");
        } catch (ActivityNotFoundException e) {
            // The click is not logged when no activity can handle the URL.
            MessageUtils.showToast(R.string.error_occurred, activity);
        }
    }
}
