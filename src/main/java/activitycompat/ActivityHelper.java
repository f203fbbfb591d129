package activitycompat;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Activity helpers of the image screens. */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** Shared-element transitions of an activity. */
    public static final class Transitions {
        private Transitions() {
        }

        /** Holds the enter transition until the shared image is loaded. */
        public static void postponeEnterTransition(Activity activity) {
            ActivityCompat.postponeEnterTransition(activity);
        }
    }
}
