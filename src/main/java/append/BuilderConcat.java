package append;

/** Appends two strings to a builder and returns the builder's text. */
public final class BuilderConcat {
    private BuilderConcat() {
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
