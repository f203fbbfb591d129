// Stand-in for the Google Play services Tasks API used by the Firebase stand-ins.
package com.google.android.gms.tasks;

/** Called when a task fails. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
