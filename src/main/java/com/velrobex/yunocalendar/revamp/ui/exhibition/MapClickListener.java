/*
 * Builds a geo: URI that both centres on and queries the activity's coordinates, adding the event
 * location as a label when there is one. It opens the URI with ACTION_VIEW, logs the analytics
 * event only after the start succeeds, and shows an error toast when no app can handle it.
 */
package com.velrobex.yunocalendar.revamp.ui.exhibition;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.internal.ads.AnalyticsHelper;
import com.velrobex.thailandcalendar.chinese.R;

import messages.MessageUtils;

/** Tap on the exhibition's map: shows its place, labelled with its location, in a maps app. */
public final class MapClickListener implements View.OnClickListener {
    public final ExhibitionDetailsActivity activity;

    public MapClickListener(ExhibitionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String position = activity.latitude + "," + activity.longitude;
        // A null location adds no label; otherwise the URI-encoded text is wrapped in parentheses.
        String label = activity.eventLocation == null ? "" : "(" + Uri.encode(activity.eventLocation) + ")";
        try {
            // For example, 13.75, 100.5 and "Hall A" give geo:13.75,100.5?q=13.75,100.5(Hall%20A).
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + position + label)));
            AnalyticsHelper.logEvent(activity, "Exhibition Details Screen", "Open Map");
        } catch (ActivityNotFoundException e) {
            MessageUtils.showToast(R.string.error_occurred, activity);
        }
    }
}
