package rating

/** What the user chose in the rating dialog. */
interface RatingDialogListener {
    /** A rating below the threshold: ask what could be better. */
    fun onShowFeedbackDialog(rating: Int)

    /** A rating at or above the threshold: send the user to the store. */
    fun onOpenMarket(rating: Int)

    fun onNoClicked()

    fun onCancelClicked()
}
