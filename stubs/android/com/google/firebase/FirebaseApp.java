// Stand-in for the Firebase app object: keeps the application context that the other stand-ins read.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

/** The default Firebase app; initializeApp keeps the application context. */
public class FirebaseApp {
    private static final String TAG = "FirebaseApp";
    private static volatile FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context context) {
        this.applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FirebaseApp initializeApp(Context context) {
        Log.i(TAG, "initializeApp");
        instance = new FirebaseApp(context);
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
