/*
 * Starts the activity's postponed enter transition once its Glide image request ends, whether the
 * image loaded or failed. A postponed transition waits until startPostponedEnterTransition is
 * called, so calling it from both callbacks means a failed load does not leave the screen waiting.
 */
package imageviewer;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** Starts the screen's postponed enter transition once its image has loaded or failed; lets Glide show the result. */
public class TransitionSupportRequestListener implements RequestListener<Drawable> {
    public final AppCompatActivity activity;

    public TransitionSupportRequestListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        ActivityCompat.startPostponedEnterTransition(activity);
        // Returning false lets Glide set the error drawable on the target itself.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        ActivityCompat.startPostponedEnterTransition(activity);
        // Returning false lets Glide put the loaded drawable into the target as usual.
        return false;
    }
}
