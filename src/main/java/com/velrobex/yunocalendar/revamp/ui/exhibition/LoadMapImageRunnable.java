/*
 * Turns the activity's latitude and longitude into the number of the map tile that contains them
 * at zoom 15, then loads that tile image into the activity's map view with Glide.
 */
package com.velrobex.yunocalendar.revamp.ui.exhibition;

import com.bumptech.glide.Glide;
import com.velrobex.thailandcalendar.chinese.R;

/** Loads the map tile around the exhibition's place into its map view, once the view is laid out. */
public final class LoadMapImageRunnable implements Runnable {
    private static final int ZOOM = 15;
    public final ExhibitionDetailsActivity activity;

    public LoadMapImageRunnable(ExhibitionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing is loaded once the activity is finishing.
        if (activity.isFinishing()) return;
        // At zoom 15 the world is 2^15 = 32768 tiles across and down.
        double n = Math.pow(2, ZOOM);
        // Longitude 0 gives floor(180 / 360 × 32768) = 16384, and 100.5 gives floor(25531.7) =
        // 25531.
        int x = (int) Math.floor((activity.longitude + 180.0) / 360.0 * n);
        double latRad = Math.toRadians(activity.latitude);
        // Latitude 0 gives log(tan 0 + 1 / cos 0) = log 1 = 0, so y = floor(0.5 × 32768) = 16384.
        int y = (int) Math.floor((1.0 - Math.log(Math.tan(latRad) + 1.0 / Math.cos(latRad)) / Math.PI) / 2.0 * n);
        String url = "https://tile.openstreetmap.org/" + ZOOM + "/" + x + "/" + y + ".png";
        // The placeholder shows until the tile arrives, and the tile is centre-cropped to fill the
        // view.
        Glide.with(activity).load(url).placeholder(R.drawable.image_placeholder).centerCrop().into(activity.mapImageView);
    }
}
