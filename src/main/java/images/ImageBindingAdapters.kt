package images

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Image loading for the data-bound layouts. */
object ImageBindingAdapters {

    /** Loads [url] into [imageView]; a null or empty URL clears the view. */
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?) {
        if (url.isNullOrEmpty()) {
            Glide.with(imageView).clear(imageView)
            imageView.setImageDrawable(null)
        } else {
            Glide.with(imageView).load(url).into(imageView)
        }
    }
}
