/*
 * ViewPager adapter whose pages are PhotoViews, one per gallery item. instantiateItem adds the
 * view to the container and returns that view as the page key, so isViewFromObject compares
 * identity and destroyItem removes it. A local resource shows at once, while a URL loads through
 * Glide. Both paths call onImageShown, which posts the zoom hint event while showZoomImage is
 * true. The adapter itself never resets that flag.
 */
package photoadapter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.eventbus.ShowZoomImageAnimation
import com.velrobex.yunocalendar.model.GalleryItem
import org.greenrobot.eventbus.EventBus

/** Pages of zoomable gallery pictures; once a picture is shown it asks for the zoom hint when showZoomImage is on. */
class PhotoViewPagerAdapter(val items: ArrayList<GalleryItem>) : PagerAdapter() {

    var showZoomImage = true

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val photoView = PhotoView(container.context)
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (item.imageUrl.isNullOrEmpty()) {
            // An imageResId of 0 means the item has no resource, so the placeholder shows.
            photoView.setImageResource(if (item.imageResId != 0) item.imageResId else R.drawable.image_placeholder)
            onImageShown()
        } else {
            Glide.with(photoView)
                .load(item.imageUrl)
                .placeholder(R.drawable.image_placeholder)
                .addListener(object : RequestListener<Drawable> {
                    // Returning false lets Glide finish its usual failure handling, and no hint is
                    // posted.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false

                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // Returning false after this still lets Glide put the drawable into the
                        // PhotoView. Preloaded neighbour pages also post here.
                        onImageShown()
                        return false
                    }
                })
                .into(photoView)
        }
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    private fun onImageShown() {
        if (showZoomImage) {
            EventBus.getDefault().post(ShowZoomImageAnimation())
        }
    }
}
