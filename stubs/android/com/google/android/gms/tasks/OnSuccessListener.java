// Stand-in for the Google Play services Tasks API used by the Firebase stand-ins.
package com.google.android.gms.tasks;

/** Called with the result of a task that succeeds. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
