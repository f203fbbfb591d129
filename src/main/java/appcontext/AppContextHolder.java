package appcontext;

import android.content.Context;

/** Holds the context the last web-view builder was created with, for starting the web view from it. */
public final class AppContextHolder {
    public static Context context;

    private AppContextHolder() {
    }

    public static Context getContext() {
        return context;
    }
}
