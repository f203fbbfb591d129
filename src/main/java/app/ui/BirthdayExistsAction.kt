package app.ui

/** Dismiss action of the "birthday already exists" error: the dialog closing is all there is to do. */
object BirthdayExistsAction : () -> Unit {
    override fun invoke() = Unit
}
