// Stand-in for the SnappySmoothScroller library (com.nshmura:snappysmoothscroller): a LinearLayoutManager whose smooth scrolls snap the target row.
package com.nshmura.snappysmoothscroller;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SnappyLinearLayoutManager extends LinearLayoutManager {
    private SnapType snapType = SnapType.VISIBLE;
    private int snapDuration = 100;
    private int seekDuration = 100;

    public SnappyLinearLayoutManager(Context context) {
        super(context);
    }

    public void setSnapType(SnapType snapType) {
        this.snapType = snapType;
    }

    /** Milliseconds of the last step, when the target row is on screen. */
    public void setSnapDuration(int snapDuration) {
        this.snapDuration = snapDuration;
    }

    /** Milliseconds per screen while the target row is still off screen. */
    public void setSeekDuration(int seekDuration) {
        this.seekDuration = seekDuration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        final int height = Math.max(1, recyclerView.getHeight());
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                switch (snapType) {
                    case START: return SNAP_TO_START;
                    case END: return SNAP_TO_END;
                    default: return SNAP_TO_ANY;
                }
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                if (snapType == SnapType.CENTER) {
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                return Math.max(1, seekDuration * Math.abs(dx) / height);
            }

            @Override
            protected int calculateTimeForDeceleration(int dx) {
                return snapDuration;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return (float) seekDuration / height;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
