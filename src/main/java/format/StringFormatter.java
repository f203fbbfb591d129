/*
 * Concatenates a then b, with no separator.
 */
package format;

/** Joins two strings. */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String join(String a, String b) {
        return a + b;
    }
}
