package imageloading;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

/** Access to Glide's request managers. */
public final class ImageLoading {
    private ImageLoading() {
    }

    public static RequestManagerRetriever getRetriever(Context context) {
        return Glide.get(context).getRequestManagerRetriever();
    }
}
