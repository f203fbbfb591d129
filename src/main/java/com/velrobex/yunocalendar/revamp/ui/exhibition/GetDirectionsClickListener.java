/*
 * Opens the web directions URL with the activity's latitude and longitude as the destination,
 * through an ACTION_VIEW intent. The analytics event is logged only after the intent starts. If no
 * app can handle it, an error toast is shown.
 */
package com.velrobex.yunocalendar.revamp.ui.exhibition;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.internal.ads.AnalyticsHelper;
import com.velrobex.thailandcalendar.chinese.R;

import messages.MessageUtils;

/** "Get directions" of an exhibition: asks a maps app for the way to its place. */
public final class GetDirectionsClickListener implements View.OnClickListener {
    public final ExhibitionDetailsActivity activity;

    public GetDirectionsClickListener(ExhibitionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The coordinates are joined as "lat,lon"; for example, 13.75 and 100.5 give
        // destination=13.75,100.5.
        Uri uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + activity.latitude + "," + activity.longitude);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            // Skipped when startActivity throws, so only directions that actually open are
            // counted.
            AnalyticsHelper.logEvent(activity, "Exhibition Details Screen", "Get Directions");
        } catch (ActivityNotFoundException e) {
            MessageUtils.showToast(R.string.error_occurred, activity);
        }
    }
}
