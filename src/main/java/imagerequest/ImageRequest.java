package imagerequest;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/** Glide request of the app, typed to what it loads; made by {@link ImageRequests#load(String)}. */
public class ImageRequest<T> extends RequestBuilder<T> {

    public ImageRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<T> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public ImageRequest<T> load(String url) {
        return (ImageRequest<T>) super.load(url);
    }
}
