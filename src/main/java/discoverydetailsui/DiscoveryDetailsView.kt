/*
 * Declares what a discovery details screen must be able to do on request: show images, dial, open
 * web, YouTube and map links, and add the discovery to the calendar. It also keeps the login
 * contract of its parent view.
 */
package discoverydetailsui

import app.base.LoginView
import com.velrobex.yunocalendar.model.GalleryItem
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery

/** The discovery details screen as its view model and gallery taps drive it. */
interface DiscoveryDetailsView : LoginView {
    fun openFullScreenImage(imageUrl: String?)

    fun dialPhoneNumber(phoneNumber: String)

    fun openWebUrl(webUrl: String)

    fun openYoutubeVideo(videoId: String)

    fun openMapLocation(lat: Float, lng: Float, eventLocation: String)

    fun addToCalendar(discovery: Discovery)

    /**
     * Unlike openMapLocation, this variant also receives a place name to label the map pin with.
     */
    fun openMapWithLabel(locationName: String, lat: Float, lon: Float, eventLocation: String)

    fun openPhotoViewer(index: Int, galleryItems: ArrayList<GalleryItem>?)

    fun openImageUrl(imageUrl: String?)
}
