// Stand-in for Firebase Authentication (and Google sign-in): a plain signed-in user record.
package com.google.firebase.auth;

/** The signed-in user: uid, e-mail and display name. */
public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;

    public FirebaseUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
