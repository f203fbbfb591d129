package com.velrobex.yunocalendar.revamp.ui.exhibition;

import android.view.View;

/** Tap on the exhibition's banner: shows the image full screen, growing from the banner. */
public final class EventImageClickListener implements View.OnClickListener {
    public final ExhibitionDetailsActivity activity;

    public EventImageClickListener(ExhibitionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.imageUrl == null || activity.imageUrl.isEmpty()) return;
        FullScreenExhibitionImageActivity.openFullScreenImage(activity, activity.eventImageView, activity.imageUrl);
    }
}
