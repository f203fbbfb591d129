package rating

/** The lowest star count that leads to the store, and who hears the user's choice. */
class RatingConfig(val threshold: Int, val listener: RatingDialogListener)
