package notification

/** What the notification dialog's layout asks of its dialog: close, open the image, open the link. */
interface NotificationActions {
    fun dismiss()

    fun openWebsite(webUrl: String)

    fun openFullScreenImage(imageUrl: String)

    fun onImageClick(imageUrl: String?) {
        openFullScreenImage(imageUrl.orEmpty())
    }

    fun onPrimaryAction(webUrl: String?) {
        openWebsite(webUrl.orEmpty())
    }
}
