// Stand-in for the Google Play services Tasks API used by the Realtime Database stand-in.
package com.google.android.gms.tasks;

/** A task that is already complete when it is handed out (the in-memory stand-ins finish at once). */
public class Task<TResult> {
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
