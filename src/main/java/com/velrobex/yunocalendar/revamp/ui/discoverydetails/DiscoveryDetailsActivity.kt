/*
 * Shows the full details of one discovery entry. The companion start method serializes a
 * DiscoverySimplified to JSON in the Intent, with an optional shared-element transition, and
 * onCreate parses it back into the discovery field. onCreate then loads the banner while the enter
 * transition is held, and wires up the collapsing toolbar, the horizontal gallery and the link
 * handlers. onResume asks the view model to fetch the full details, and the view model drives the
 * screen through the DiscoveryDetailsView callbacks: dialing, web links, maps, calendar insert,
 * video and the photo viewer. The discovery field is read with !! by both the toolbar listener and
 * onResume, so both depend on onCreate having parsed it.
 */
package com.velrobex.yunocalendar.revamp.ui.discoverydetails

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseViewModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.Glide
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.google.android.material.appbar.AppBarLayout
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.GalleryItem
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.ui.exhibition.FullScreenExhibitionImageActivity
import com.velrobex.yunocalendar.revamp.ui.photoviewpager.PhotoViewPagerActivity
import com.velrobex.yunocalendar.revamp.ui.youtubeplayer.YoutubePlayerActivity
import com.velrobex.yunocalendar.widget.ReadMoreLinkClickTextView
import databinding.DiscoveryDetailsBinding as ActivityDiscoveryDetailsBinding
import discoverydetailsui.DiscoveryDetailsView
import discoverygallery.DiscoveryImageAdapter
import discoverygallery.DiscoveryImageViewHolder
import display.DisplayUtils
import serialization.PreferenceHelper
import java.util.ArrayList
import kotlinx.coroutines.launch
import maps.MapUtils
import messages.MessageUtils
import dagger.hilt.android.AndroidEntryPoint
import com.velrobex.yunocalendar.revamp.ui.base.BaseScreenActivity

@AndroidEntryPoint(BaseScreenActivity::class)
class DiscoveryDetailsActivity : Hilt_DiscoveryDetailsActivity(), DiscoveryDetailsView {
    private val viewModel: DiscoveryDetailsViewModel by viewModels()
    private val adapter = DiscoveryImageAdapter(ArrayList())
    private var binding: ActivityDiscoveryDetailsBinding? = null
    private var discovery: DiscoverySimplified? = null
    /**
     * Shows the discovery title and the up button only while the app bar is nearly collapsed.
     * verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed, and the range
     * is cached on the first call. Example: with a range of 300, an offset of -295 gives 5 ≤ 10,
     * so the title appears. A later offset of -200 gives 100, which resets the title to a single
     * space and hides the up button.
     */
    private val appBarOffsetListener: AppBarLayout.OnOffsetChangedListener =
        object : AppBarLayout.OnOffsetChangedListener {
            private var totalScrollRange = -1
            // Makes sure the reset branch runs once per collapse and not on every scroll event
            // while expanded.
            private var isCollapsed = false
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.totalScrollRange
                }
                if (totalScrollRange + verticalOffset <= 10) {
                    binding!!.collapsingToolbar.title = discovery!!.title
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    isCollapsed = true
                } else if (isCollapsed) {
                    binding!!.collapsingToolbar.title = " "
                    supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                    isCollapsed = false
                }
            }
        }
    private val galleryClickListener : DiscoveryImageViewHolder.GalleryClickListener =
        object : DiscoveryImageViewHolder.GalleryClickListener {
            // Maps a tap in the mixed gallery to an index in a photo-only list. Only entries with
            // a non-empty imageUrl become gallery items. If the first slot holds a video, the
            // index moves back by one. Example: for [video, A, B], tapping B at index 2 builds [A,
            // B] and opens position 1.
            override fun onGalleryClick(index: Int, item: String) {
                val model = getDetailsViewModel()
                var position = index
                val galleryItems = ArrayList<GalleryItem>()
                val images = model.discoverImages.value
                if (images != null) {
                    for (image in model.discoverImages.value!!) {
                        if (image.imageUrl != null && !TextUtils.isEmpty(image.imageUrl)) {
                            galleryItems.add(GalleryItem("", image.imageUrl))
                        }
                    }
                    // A video in the first slot is not part of the photo list
                    if (images[0] != null && images[0].youtubeVideoId != null
                        && !TextUtils.isEmpty(images[0].youtubeVideoId)) {
                        position--
                    }
                }
                model.view?.openPhotoViewer(position, galleryItems)
            }

            override fun onVideoClick(index: Int, youtubeVideoId: String) {
                getDetailsViewModel().view?.openYoutubeVideo(youtubeVideoId)
            }

            override fun onMoreClick() {
            }
        }

    companion object {
        /**
         * The discovery travels as a JSON string and not as a Parcelable, and onCreate parses it
         * with the same PreferenceHelper. With a shared element, that view must have a transition
         * name, or transitionName!! throws.
         */
        fun start(activity: Activity, discovery: DiscoverySimplified, sharedElement: View?) {
            val intent = Intent(activity, DiscoveryDetailsActivity::class.java)
            intent.putExtra("DISCOVERY_SIMPLIFIED",PreferenceHelper().toJson(discovery))

            if (sharedElement == null) {
                activity.startActivity(intent)
            } else {
                val transitionName = ViewCompat.getTransitionName(sharedElement)
                val options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(activity, sharedElement, transitionName!!)
                ContextCompat.startActivity(activity, intent, options.toBundle())
            }
        }
    }

    override val layoutResId: Int
        get() = R.layout.activity_discovery_details
    override val screenName: String
        get() = DiscoveryDetailsActivity::class.java.simpleName

    override val baseViewModel: BaseViewModel<*, *>
        get() = getDetailsViewModel()

    override fun onBindingReady() {}
    fun getDetailsViewModel(): DiscoveryDetailsViewModel {
        return viewModel
    }

    override fun openFullScreenImage(imageUrl: String?) {
        FullScreenExhibitionImageActivity.openFullScreenImage(this, binding?.bannerImage, imageUrl)
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and places no call. A missing
     * dialer app gets its own dialog, and any other failure gets the generic error message.
     */
    override fun dialPhoneNumber(phoneNumber: String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phoneNumber")
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showDialog(getString(R.string.error_title), "Phone App not found.", null)
        } catch (e: Exception) {
            showErrorMessage(R.string.error_occurred)
        }
    }

    override fun openWebUrl(webUrl: String) {
        val discoveryUrl = if (!webUrl.startsWith("https://") && !webUrl.startsWith("http://")) "http://$webUrl" else webUrl
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(discoveryUrl)))
    }

    override fun openYoutubeVideo(videoId: String) {
        val intent = Intent(this, YoutubePlayerActivity::class.java)
        intent.putExtra("VIDEO_ID", videoId)
        startActivity(intent)
    }

    override fun openMapLocation(lat: Float, lng: Float, eventLocation: String) {
        MapUtils.openMapLocation(activityContext, lat.toString(), lng.toString(), eventLocation)
    }

    /**
     * Opens the calendar app's new-event editor, filled in as an all-day event from the
     * discovery's dates, title, description and location name. The location name may be null. The
     * analytics event is logged only when startActivity did not throw.
     */
    override fun addToCalendar(discovery: Discovery) {
        try {
            val calIntent = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, discovery.startDate)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, discovery.endDate)
                .putExtra(CalendarContract.Events.TITLE, discovery.title)
                .putExtra(CalendarContract.Events.DESCRIPTION, discovery.description)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, discovery.location?.name)
            startActivity(calIntent)
            AnalyticsHelper.logEvent(this,"Discovery Details Screen", "Started Intent to Save Event");
        } catch (e: ActivityNotFoundException) {
            logException(e)
            MessageUtils.showToast(R.string.calendar_app_missing,activityContext)
        }
    }

    override fun openMapWithLabel(locationName: String, lat: Float, lon: Float, eventLocation: String) {
        DisplayUtils.openMapWithLabel(activityContext,locationName,lat,lon,eventLocation)
    }

    override fun openPhotoViewer(index: Int, galleryItems: ArrayList<GalleryItem>?) {
        // A null list is swapped for an empty one, so the viewer always receives a list.
        PhotoViewPagerActivity.start(this, galleryItems ?: ArrayList(), index,false,false,false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = viewDataBinding as ActivityDiscoveryDetailsBinding?
        viewModel.view = this

        //Get Details to the discovery
        val extras = intent.extras
        if (extras != null) {
            val discoveryJson = extras.getString("DISCOVERY_SIMPLIFIED", "")
            if (!TextUtils.isEmpty(discoveryJson)) {
                // The enter transition is held until the banner finishes loading. Both Glide
                // callbacks resume it, so the transition still runs when loading fails. Returning
                // false lets Glide update the target as usual.
                discovery = PreferenceHelper().fromJson(DiscoverySimplified::class.java, discoveryJson) as DiscoverySimplified?
                // Hold the shared element transition until the banner has loaded
                ActivityCompat.postponeEnterTransition(this)
                Glide.with(this)
                    .load(discovery!!.bannerImageUrl)
                    .addListener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            supportStartPostponedEnterTransition()
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            supportStartPostponedEnterTransition()
                            return false
                        }
                    })
                    .placeholder(R.drawable.image_placeholder)
                    .centerCrop().into(binding!!.bannerImage)
            } else {
                // An empty or missing JSON string closes the screen.
                finishScreen()
            }
        } else {
            finishScreen()
        }
        AnalyticsHelper.logScreen(this,"Discovery Details Screen");
        // The single-space title matches the expanded state that the offset listener restores, and
        // the up button stays hidden until the bar collapses.
        binding!!.toolbar.title = " "
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        binding!!.appBarLayout.addOnOffsetChangedListener(appBarOffsetListener)

        //configure the gallery recyclerview, set the height programatically
        val layoutParams = binding?.galleryRecyclerView?.layoutParams
        if (layoutParams != null) {
            // Sets the gallery height to 15% of the screen height. Example: a 2000 px tall display
            // gives a 300 px gallery.
            layoutParams.height = (resources.displayMetrics.heightPixels * 0.15f).toInt()
            binding?.galleryRecyclerView?.layoutParams = layoutParams
        }

        binding?.galleryRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter.listener = galleryClickListener
        binding?.galleryRecyclerView?.adapter = adapter

        //Setup all image listeners
        this.getDetailsViewModel().discoverImages?.observe(this) { images ->
            adapter.setItems(images)
        }

        binding?.descriptionView?.setOnLinkClickListener (object : ReadMoreLinkClickTextView.LinkClickListener {
            override fun onLinkClick(url: String?) {
                if (url != null) {
                    openWebUrl(url)
                }
            }
        })

        // The conditions text handles links the same way as the description.
        binding?.conditionsView?.setOnLinkClickListener (object : ReadMoreLinkClickTextView.LinkClickListener {
            override fun onLinkClick(url: String?) {
                if (url != null) {
                    openWebUrl(url)
                }
            }
        })
    }


    public override fun onDestroy() {
        // The listener is removed before the activity is torn down, because it uses binding and
        // supportActionBar.
        binding?.appBarLayout?.removeOnOffsetChangedListener(appBarOffsetListener)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button appears only while the bar is collapsed, and it acts as a normal back
        // press.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The fetch runs on every resume unless one is already loading, so coming back to the screen
     * reloads the details. It runs in the view model's scope, so it is tied to the view model and
     * not to this activity instance.
     */
    override fun onResume() {
        super.onResume()
        val model = getDetailsViewModel()
        val simplified = discovery!!
        // Only start loading when no load is running yet
        if (!model.loadingState.isLoading) {
            model.viewModelScope.launch {
                model.fetchDiscoveryDetails(simplified)
            }
        }
    }

    /**
     * When a thumbnail view exists, the full-screen image opens with a shared-element transition
     * from it, which requires the thumbnail to have a transition name. Without a thumbnail, the
     * image opens with a plain start.
     */
    override fun openImageUrl(imageUrl: String?) {
        val thumbnail = binding?.thumbnailImage
        val intent2 = Intent(this, FullScreenImageAltActivity::class.java)
        intent2.putExtra("imageUrl", imageUrl)

        if (thumbnail == null) {
            startActivity(intent2)
        } else {
            val transitionName = ViewCompat.getTransitionName(thumbnail)
            val options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(this, thumbnail, transitionName!!)
            ContextCompat.startActivity(this, intent2, options.toBundle())
        }
    }
}
