package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

/** View helpers of the image screens. */
public final class ViewHelper {
    private ViewHelper() {
    }

    /** Shared-element names of views. */
    public static final class Transitions {
        private Transitions() {
        }

        public static String getTransitionName(View view) {
            return ViewCompat.getTransitionName(view);
        }
    }
}
