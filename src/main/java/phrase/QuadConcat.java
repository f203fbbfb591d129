/*
 * Static helper joining four strings in order; a null part becomes "null".
 */
package phrase;

/** Joins four strings. */
public final class QuadConcat {
    private QuadConcat() {
    }

    public static String concat(String a, String b, String c, String d) {
        return a + b + c + d;
    }
}
