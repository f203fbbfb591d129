// Stand-in for the Google Play services Tasks API used by the Realtime Database stand-in.
package com.google.android.gms.tasks;

/** Called when a task completes. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
