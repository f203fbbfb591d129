package discoverygallery

/** One gallery entry of a discovery: an image, or a YouTube video when [youtubeVideoId] is set. */
data class DiscoveryImage(val imageUrl: String? = null, val youtubeVideoId: String? = null)
