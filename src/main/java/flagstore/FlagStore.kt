package flagstore

import flags.FlagRegistry

/** Holds the app's flag values; [instance] is the one store. */
class FlagStore private constructor() {

    /** The current values, read through [value]. */
    class Flags(private val values: Map<String, Any?>) {
        fun value(): Map<String, Any?> = values
    }

    private val flags = Flags(FlagRegistry.definitions)

    fun flags(): Flags = flags

    companion object {
        val instance = FlagStore()
    }
}
