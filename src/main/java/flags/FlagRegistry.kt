package flags

/** The flag definitions (name to default value) the flag store starts from. */
object FlagRegistry {
    val definitions: Map<String, Any?> = linkedMapOf()
}
