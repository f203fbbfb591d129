package builders

/** A set being built; its [backing] turns read-only when the set is frozen. */
class HashSetBuilder(val backing: Backing = Backing()) {

    /** The builder's storage; once [isReadOnly] is set, further changes are refused. */
    class Backing {
        var isReadOnly = false

        fun checkIsMutable() {
            if (isReadOnly) throw UnsupportedOperationException()
        }
    }
}
