package imagerequest;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** The app's Glide requests for one screen: each load is tied to the screen's lifecycle. */
public final class ImageRequests {
    private final Activity activity;
    private final RequestManager requestManager;

    public ImageRequests(Activity activity) {
        this.activity = activity;
        this.requestManager = Glide.with(activity);
    }

    public ImageRequest<Drawable> load(String url) {
        return new ImageRequest<>(Glide.get(activity), requestManager, Drawable.class, activity).load(url);
    }
}
