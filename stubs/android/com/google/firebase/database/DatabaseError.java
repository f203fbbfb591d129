// Stand-in for Firebase Realtime Database: a failed read or write.
package com.google.firebase.database;

/** The error of a failed database operation. */
public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
