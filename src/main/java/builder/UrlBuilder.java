package builder;

/** Appends any number of strings to a builder. */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    public static StringBuilder appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
