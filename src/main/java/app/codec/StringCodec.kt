// Stand-in: the app's decoder of its encrypted bundled resources is not shipped; decode always throws.
package app.codec

/** Decodes the app's encrypted resources; here a stand-in that refuses, as no encrypted resource is shipped. */
object StringCodec {
    @JvmStatic
    fun decode(key: String, text: String): String =
        throw UnsupportedOperationException("encrypted resources are not shipped")
}
