/*
 * Scroll listener for the exhibition details app bar that shows the screen title only when the bar
 * is within 10 pixels of fully collapsed, and blanks it again otherwise.
 */
package com.velrobex.yunocalendar.revamp.ui.exhibition;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.velrobex.thailandcalendar.chinese.R;

public final class ExhibitionToolbarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public final CollapsingToolbarLayout layout;
    public final ExhibitionDetailsActivity activity;

    public boolean titleShown;

    public int totalScrollRange;

    public ExhibitionToolbarOffsetListener(ExhibitionDetailsActivity exhibitionDetailsActivity, CollapsingToolbarLayout collapsingToolbarLayout) {
        activity = exhibitionDetailsActivity;
        layout = collapsingToolbarLayout;
        titleShown = false;
        // -1 marks the scroll range as not yet read; the first offset callback reads the range and
        // keeps it.
        totalScrollRange = -1;
    }

    // Shows the title once the app bar is almost fully collapsed
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (totalScrollRange == -1) {
            totalScrollRange = appBarLayout.getTotalScrollRange();
        }
        // verticalOffset runs from 0 when expanded to minus the total range when collapsed. With a
        // range of 400, an offset of -392 leaves 8, which shows the title.
        if (totalScrollRange + verticalOffset <= 10) {
            layout.setTitle(activity.getString(R.string.exhibition_details));
            titleShown = true;
        } else if (titleShown) {
            layout.setTitle(" ");
            titleShown = false;
        }
    }
}
