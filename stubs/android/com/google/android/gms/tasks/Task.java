// Stand-in for the Google Play services Tasks API used by the Firebase stand-ins.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

/** A task that is complete when handed out (the in-memory stand-ins), or once {@link #complete()} runs. */
public class Task<TResult> {
    private boolean complete = true;
    private TResult result;
    private final List<OnCompleteListener<TResult>> waiting = new ArrayList<>();

    /** A task that completes later, when its producer calls {@link #complete()}. */
    public static <T> Task<T> pending() {
        Task<T> task = new Task<>();
        task.complete = false;
        return task;
    }

    /** Completes with a result. */
    public void complete(TResult value) {
        result = value;
        complete();
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    /** A stand-in task never fails: once complete, it has succeeded. */
    public boolean isSuccessful() {
        return isComplete();
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return null;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnCompleteListener(task -> {
            if (task.getException() != null) listener.onFailure(task.getException());
        });
    }

    public void complete() {
        List<OnCompleteListener<TResult>> listeners;
        synchronized (this) {
            complete = true;
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (OnCompleteListener<TResult> listener : listeners) listener.onComplete(this);
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                waiting.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }
}
