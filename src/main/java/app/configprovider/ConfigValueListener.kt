package app.configprovider

/** Listener types of Remote Config reads. */
object ConfigValueListener {

    /** Receives the value of one key after a fetch, or why it could not be fetched. */
    interface Callback {
        fun onValue(value: String)

        fun onError(exception: Exception)
    }
}
