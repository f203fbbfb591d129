package imageviewer;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** Close button of a full-screen image: leaves the screen, running the shared-image transition back. */
public class CloseClickListener implements View.OnClickListener {
    public final AppCompatActivity activity;

    public CloseClickListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.supportFinishAfterTransition();
    }
}
