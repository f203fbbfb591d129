/*
 * Opens a screen with one view carried across to it under the given shared name.
 */
package activitycompat;

import android.app.Activity;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

/** Options of a screen opened from a shared view. */
public final class ActivityOptionsHelper {
    /**
     * No instances; only the static helper is used.
     */
    private ActivityOptionsHelper() {
    }

    public static ActivityOptionsCompat makeSceneTransitionAnimation(Activity activity, View sharedElement, String sharedElementName) {
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement, sharedElementName);
    }
}
