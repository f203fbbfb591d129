/*
 * Fills one gallery cell. A video shows its YouTube thumbnail and play mark and reports video
 * taps, while an image shows its URL and reports image taps; both report the cell's position.
 */
package discoverygallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import databinding.DiscoveryImageItemBinding

/** A gallery cell: the image, or a video's YouTube thumbnail with a play mark. */
class DiscoveryImageViewHolder(val binding: DiscoveryImageItemBinding) : RecyclerView.ViewHolder(binding.root) {

    interface GalleryClickListener {
        fun onGalleryClick(index: Int, item: String)

        fun onVideoClick(index: Int, youtubeVideoId: String)

        fun onMoreClick()
    }

    fun bind(position: Int, item: DiscoveryImage, listener: GalleryClickListener?) {
        val videoId = item.youtubeVideoId
        // A null or empty video id counts as an image entry.
        if (!videoId.isNullOrEmpty()) {
            // The thumbnail URL is built from the video id in YouTube's fixed thumbnail path.
            binding.setImageUrl("https://img.youtube.com/vi/$videoId/hqdefault.jpg")
            binding.playIcon.visibility = View.VISIBLE
            binding.root.setOnClickListener { listener?.onVideoClick(position, videoId) }
        } else {
            binding.setImageUrl(item.imageUrl)
            binding.playIcon.visibility = View.GONE
            // A missing image URL is reported as an empty string, so listeners never get null.
            binding.root.setOnClickListener { listener?.onGalleryClick(position, item.imageUrl ?: "") }
        }
        // Applies the new image at once instead of on the next frame, so a reused cell does not
        // keep showing its previous picture.
        binding.executePendingBindings()
    }
}
