// Stand-in for Firebase Realtime Database: the read callback.
package com.google.firebase.database;

/** Receives the data read at a location, or the reason the read failed. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
