package androidx.fragment.app;

import java.util.regex.Pattern;

/** The app's cached emoji pattern (a surrogate pair), compiled on first use by the notes icon lookup. */
public final class r0_2 {
    public static Pattern a;

    private r0_2() {
    }
}
