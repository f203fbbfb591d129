/*
 * Loads one discovery's full details through the data manager and exposes them to the screen.
 * fetchDiscoveryDetails also builds the gallery list for discoverImages. The tap handlers read the
 * loaded discovery and forward its banner, thumbnail, phone, web address, place or the whole item
 * to the attached view. Until details arrive, each of these handlers does nothing except the
 * banner tap, which falls back to the simplified item kept from the fetch. The loading flags are
 * raised on entry and always cleared in a finally block.
 */
package com.velrobex.yunocalendar.revamp.ui.discoverydetails

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import app.base.BaseAdsViewModel
import app.data.ApiResult
import app.data.DataManager
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import dagger.hilt.android.lifecycle.HiltViewModel
import discoverydetailsui.DiscoveryDetailsView
import discoverygallery.DiscoveryImage
import javax.inject.Inject

/** Discovery details: the fetched discovery, its gallery (video first, then images) and the taps on its banner, logo, phone, web, place and calendar. */
@HiltViewModel
class DiscoveryDetailsViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseAdsViewModel<DiscoveryDetailsView>(dataManager, schedulerProvider) {

    val discovery = ObservableField<Discovery>()
    val discoverImages = MutableLiveData<List<DiscoveryImage>>()
    /**
     * Kept so that onBannerClick has an image before the full details load, or after they fail.
     */
    private var simplified: DiscoverySimplified? = null

    suspend fun fetchDiscoveryDetails(discoverySimplified: DiscoverySimplified) {
        simplified = discoverySimplified
        setLoading(true)
        setLoadingVisible(true)
        // The finally block clears both loading flags even when getDiscoveryDetails throws; the
        // exception still reaches the caller.
        try {
            // Always asks the server, so a resumed screen shows the latest details.
            val result = dataManager.getDiscoveryDetails(discoverySimplified, false)
            val details = result.data
            // Success needs both STATUS_SUCCESS and non-null data. Otherwise handleError receives
            // the result's error or, when there is none, an IllegalStateException carrying
            // errorMessage().
            if (result.status == ApiResult.STATUS_SUCCESS && details != null) {
                discovery.set(details)
                val images = ArrayList<DiscoveryImage>()
                // A video, when present, becomes the first gallery entry. For example, a video id
                // plus the URLs ["u1", "", "u2"] gives [video, u1, u2].
                if (!details.youtubeVideoId.isNullOrEmpty()) {
                    images.add(DiscoveryImage(youtubeVideoId = details.youtubeVideoId))
                }
                // Empty URLs are dropped, and a null URL list adds nothing.
                details.galleryImageUrls?.filter { it.isNotEmpty() }?.forEach { images.add(DiscoveryImage(imageUrl = it)) }
                discoverImages.value = images
                setDataLoaded(true)
                setContentVisible(true)
            } else {
                handleError(result.error ?: IllegalStateException(errorMessage()))
            }
        } finally {
            setLoadingVisible(false)
            setLoading(false)
        }
    }

    fun onBannerClick() {
        // Prefers the detailed banner and falls back to the simplified item's banner.
        view?.openFullScreenImage(discovery.get()?.bannerImageUrl ?: simplified?.bannerImageUrl)
    }

    fun onThumbnailClick() {
        view?.openImageUrl(discovery.get()?.thumbnailImageUrl)
    }

    fun onPhoneClick() {
        val phoneNumber = discovery.get()?.phoneNumber
        // A null or empty number does nothing, so no dialer opens.
        if (!phoneNumber.isNullOrEmpty()) view?.dialPhoneNumber(phoneNumber)
    }

    fun onWebClick() {
        val webUrl = discovery.get()?.webUrl
        if (!webUrl.isNullOrEmpty()) view?.openWebUrl(webUrl)
    }

    /** Opens the place on a map, labelled with its name when it has one. */
    fun onLocationClick() {
        // A missing discovery, location, latitude or longitude ends the handler silently, so no
        // map opens.
        val details = discovery.get() ?: return
        val location = details.location ?: return
        val lat = location.lat ?: return
        val lon = location.lon ?: return
        // A missing title is passed as an empty event location.
        val eventLocation = details.title ?: ""
        // A named place opens a labelled map; an unnamed one opens the plain coordinates.
        if (location.name.isNullOrEmpty()) {
            view?.openMapLocation(lat.toFloat(), lon.toFloat(), eventLocation)
        } else {
            view?.openMapWithLabel(location.name, lat.toFloat(), lon.toFloat(), eventLocation)
        }
    }

    fun onAddToCalendarClick() {
        discovery.get()?.let { view?.addToCalendar(it) }
    }
}
