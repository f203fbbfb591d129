/*
 * A static helper joins three strings in order; the class cannot be instantiated.
 */
package concat;

/** Joins three strings. */
public final class TripleConcat {
    private TripleConcat() {
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
