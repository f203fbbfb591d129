// Stand-in for Firebase Authentication (and Google sign-in): holds one signed-in user that a test or the login screen sets.
package com.google.firebase.auth;

import android.util.Log;

/** Keeps the current user in memory instead of signing in with a remote service. */
public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs the current user out. */
    public void signOut() {
        setCurrentUser(null);
    }

    /** Sets the signed-in user (null signs out). */
    public static void setCurrentUser(FirebaseUser user) {
        Log.i(TAG, "current user: " + (user == null ? null : user.getUid()));
        INSTANCE.currentUser = user;
    }
}
