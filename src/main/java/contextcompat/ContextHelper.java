/*
 * Starts an activity with an options bundle through ContextCompat, from a nested static holder.
 * Neither class can be instantiated.
 */
package contextcompat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/** Context helpers of the image screens. */
public final class ContextHelper {
    private ContextHelper() {
    }

    /** Starts screens with options. */
    public static final class ActivityStarter {
        private ActivityStarter() {
        }

        public static void startActivity(Context context, Intent intent, Bundle options) {
            ContextCompat.startActivity(context, intent, options);
        }
    }
}
